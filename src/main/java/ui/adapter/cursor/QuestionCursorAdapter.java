package ui.adapter.cursor;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Shows each question row of the cursor in the given layout, mapping the from columns to the to
 * views (question text and id). Filtering goes through the FilterQueryProvider set with
 * setFilterQueryProvider. The cursor may be null, which gives an empty list.
 */
public class QuestionCursorAdapter extends SimpleCursorAdapter {

    /**
     * The level is already applied by the query that built the cursor, so it is not used here.
     */
    public QuestionCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int level) {
        super(context, layout, cursor, from, to, 0);
    }
}
