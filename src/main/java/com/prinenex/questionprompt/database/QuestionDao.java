/*
 * Reads questions from a SQLite database through one shared instance. getInstance creates it on
 * first use with the first context given. open() must run before any query, because only open()
 * sets the database handle. searchQuestions passes its filters to queryByFilters, which runs a
 * LIKE search on one chosen column or, for the Favorites type, hands off to queryFavorites. The
 * rows become QuestionModel objects read by column position 0 to 7, and getQuestion loads one row
 * by id the same way.
 */
package com.prinenex.questionprompt.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.models.QuestionModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionDao {

    public static final String TAG = "QuestionDao";

    private static QuestionDao instance;

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    Context context;

    private QuestionDao(Context context) {
        helper = new QuestionDatabaseHelper(context);
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so the helper
     * and the favourites lookup keep using the first context.
     */
    public static QuestionDao getInstance(Context context) {
        if (instance == null) {
            instance = new QuestionDao(context);
        }
        return instance;
    }

    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    /**
     * The handle is null when open() was never called; after closing, call open() again before
     * running further queries.
     */
    public void close() {
        if (database != null)
            database.close();
    }

    public List<QuestionModel> searchQuestions(String text, int level, String tag, String searchType) {
        List<QuestionModel> questions = new ArrayList<>();
        Cursor cursor = queryByFilters(text, level, tag, searchType);
        // The cursor is already at its first row from queryByFilters; moving there again lets the
        // do-while read every row, and an empty result yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                QuestionModel question = new QuestionModel();
                question.set_id(cursor.getInt(0));
                question.setQuestion(cursor.getString(1));
                question.setLevel(cursor.getInt(2));
                question.setTags(cursor.getString(3));
                question.setTense(cursor.getString(4));
                question.setGrammar(cursor.getString(5));
                question.setYes(cursor.getString(6));
                question.setNo(cursor.getString(7));
                questions.add(question);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return questions;
    }

    public Cursor queryByFilters(String text, int level, String tag, String searchType) {

        // Level is matched as text with LIKE. 0 or a negative value gives the pattern "%%", which
        // accepts any non-null level, while level 2 gives "%2%", which accepts any level whose
        // digits contain a 2.
        String levelString = level > 0 ? String.valueOf(level) : "";

        String tagGroup;
        String searchTypeValue = "";

        if(text == null)
            text = "";

        // The search type picks the column the tag is matched against: grammar and wh-word use
        // grammar, topic uses tags, and type_all uses tense with an empty value so any non-null
        // tense passes. Any other type matches the tag against tense.
        if (("type_grammar".equalsIgnoreCase(searchType) || "type_wh_word".equalsIgnoreCase(searchType))) {
            tagGroup = "grammar";
            searchTypeValue = tag;
        } else if ("type_topic".equalsIgnoreCase(searchType)) {
            tagGroup = "tags";
            searchTypeValue = tag;
        } else if ("type_all".equalsIgnoreCase(searchType)) {
            tagGroup = "tense";
            searchTypeValue = "";
        } else {
            tagGroup = "tense";
            searchTypeValue = tag;
        }

        String selection = "question LIKE ? AND level LIKE ? AND " + tagGroup + " LIKE ?";

        String[] selectionArgs = new String[] { "%" + text + "%", "%" + levelString + "%", "%" + searchTypeValue + "%" };

        Cursor c;
        // Favorites ignores the tag and the selection built above and filters by the stored
        // favourite ids instead. The distinct flag drops duplicate rows, and null columns returns
        // all of them in table order, which the index-based reads depend on.
        if ("Favorites".equalsIgnoreCase(searchType))
            c = queryFavorites(text, level);
        else
            c = database.query(true, "questions_table", null, selection, selectionArgs, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    private Cursor queryFavorites(String text, int level) {

        String levelString = level > 0 ? String.valueOf(level) : "";

        if(text == null)
            text = "";

        PreferencesHelper preferenceHelper = PreferencesHelper.getInstance(context);
        ArrayList<String> favsList = preferenceHelper.getFavorites();
        String[] stringArray = favsList.toArray(new String[favsList.size()]);

        // One placeholder per favourite id. An empty favourites list gives "_id IN ()", which
        // matches no row.
        String query = "_id IN (" + makePlaceholders(stringArray.length) + ") AND question like ? AND level like ?";

        // Favourite ids first, then the search text and level patterns
        String[] selectionArgs = Arrays.copyOf(stringArray, stringArray.length + 2);
        // Indices follow the ids: with 3 favourites the ids fill slots 0 to 2, text goes to 3 and
        // level to 4, matching the placeholder order in the query.
        selectionArgs[stringArray.length] = "%" + text + "%";
        selectionArgs[stringArray.length + 1] = "%" + levelString + "%";

        Cursor c = database.query(true, "questions_table", null, query, selectionArgs, null,  null,  null, null);

        if(c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * For len ids this builds len*2-1 characters; for example, 3 gives "?,?,?", and 0 gives "".
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            Log.d(TAG, "initialiseDatabase : " + sb.toString());
            return sb.toString();
        }
    }

    /**
     * When no row has the given id, this returns a QuestionModel on which no setter was called,
     * rather than null.
     */
    public QuestionModel getQuestion(int questionId) {
        QuestionModel question = new QuestionModel();
        String[] args = {String.valueOf(questionId)};
        Cursor cursor = database.query("questions_table", null, "_id=?", args, null, null, null, null);
        if(cursor.moveToFirst()) {
            question.set_id(cursor.getInt(0));
            question.setQuestion(cursor.getString(1));
            question.setLevel(cursor.getInt(2));
            question.setTags(cursor.getString(3));
            question.setTense(cursor.getString(4));
            question.setGrammar(cursor.getString(5));
            question.setYes(cursor.getString(6));
            question.setNo(cursor.getString(7));
        }
        cursor.close();
        return question;
    }
}
