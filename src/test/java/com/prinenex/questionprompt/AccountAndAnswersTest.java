/*
 * Drives the account, answer and home-card screens end to end under Robolectric against the
 * database from AppHelper.getDatabase. setUp signs everyone out, wipes the database root and
 * starts MainActivity. Helpers click a button, take the intent it started and build the target
 * activity from it. They also answer the Google sign-in request with a fake result and read
 * database paths back through single-value listeners. Most steps call idle so posted work and
 * listener callbacks run before anything is asserted, and the static opened field keeps the last
 * controller built by open so a test can destroy that screen midway.
 */
package com.prinenex.questionprompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.prinenex.questionprompt.activity.AnswersListActivity;
import com.prinenex.questionprompt.activity.AuthActivity;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.activity.QuestionsFullscreenActivity;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.models.Post;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountAndAnswersTest {

    private MainActivity main;

    @Before
    public void setUp() {
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.prinenex.questionprompt.workmanager-init");
        // Both sign-outs and the null write on the root make each test start with no user and an
        // empty database, whatever an earlier test left behind.
        FirebaseAuth.getInstance().signOut();
        Auth.GoogleSignInApi.signOut(null);
        AppHelper.getDatabase().setValue(null);
        // The flag is static, so it is reset here; the answer-card toggle test expects the card to
        // be visible at first.
        AnswersListActivity.panelVisible = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The root is the activity's decor view or the given view itself, and the texts of the ids are
     * joined with single spaces. For example, text(auth, R.id.user_state, R.id.user_name) gives
     * "signed in Ann". Each id must resolve to a TextView.
     */
    private static String text(Object in, int... ids) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return out.toString();
    }

    /**
     * The value is captured only if the callback runs during idle on the main looper. A missing
     * path and an undelivered callback both give null, which tests print as "null" to assert
     * absence.
     */
    private static Object db(String path) {
        final Object[] out = new Object[1];
        AppHelper.getDatabase().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return out[0];
    }

    private static ActivityController<?> opened;

    /**
     * getNextStartedActivity consumes the intent, so each click must be matched by exactly one
     * lookup; the class check fails fast when a button leads somewhere else.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened = controller;
        T activity = controller.get();
        idle();
        return activity;
    }

    /**
     * The fake result goes back to the intent the activity started for result. The display name is
     * "Ann" for u1 and "Bob" for any other id, and email, token and id are all derived from the
     * id. The first test passes a null id and expects the screen to stay signed out.
     */
    private static void answerSignIn(AuthActivity auth, String id, String photo) {
        auth.findViewById(R.id.sign_in_button).performClick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("displayName", "u1".equals(id) ? "Ann" : "Bob")
                        .putExtra("email", id + "@example.com").putExtra("idToken", id).putExtra("photoUrl", photo));
        idle();
    }

    private static Menu menu(AuthActivity auth) {
        return ((Toolbar) auth.findViewById(R.id.toolbar)).getMenu();
    }

    private AuthActivity signIn(String id) {
        AuthActivity auth = open(main, R.id.navigation_account, AuthActivity.class);
        // Menu item 123 is the sign-out action when present, so a signed-in user is signed out
        // first and each call ends with only the requested id signed in.
        if (menu(auth).findItem(123) != null) menu(auth).performIdentifierAction(123, 0);
        answerSignIn(auth, id, null);
        return auth;
    }

    private AnswersListActivity questionAnswers() {
        return open(main, R.id.post_button, AnswersListActivity.class);
    }

    /**
     * The tag has the form FragmentPagerAdapter gives its pages, so page is the pager index of the
     * answer list; that page fragment's view is the RecyclerView itself.
     */
    private static RecyclerView rows(AnswersListActivity list, int page) {
        return (RecyclerView) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    private static View row(AnswersListActivity list, int page) {
        // Position 0 must be laid out, so calling this on an empty list throws
        // NullPointerException.
        return rows(list, page).findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Long-clicking the first row opens an options dialog whose first entry must be "Delete
     * answer". Choosing it makes the confirmation the latest dialog, which is returned unclicked
     * so callers decide when to confirm.
     */
    private static AlertDialog deleteDialog(AnswersListActivity list) {
        row(list, 0).performLongClick();
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Delete answer", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void post(AnswersListActivity list, String body) {
        ((TextView) list.findViewById(R.id.post_input)).setText(body);
        list.findViewById(R.id.post_send).performClick();
        idle();
    }

    // Sign in (cancelled, new, known), stats, photo, supporter, my answers, sign out; the next user's own stats and photo.
    @Test
    public void accountSignsInShowsStatsAndSignsOut() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free port, and every path answers with the same 20x20 PNG, so the photo
        // URL only needs the chosen port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(200, png.size()); png.writeTo(x.getResponseBody()); x.close(); });
        server.start();
        String photo = "http://127.0.0.1:" + server.getAddress().getPort() + "/ann.png";

        AuthActivity auth = open(main, R.id.navigation_account, AuthActivity.class);
        // A result with no id leaves the screen signed out and writes no users node, hence "null".
        answerSignIn(auth, null, null);
        assertEquals("signed out null", text(auth, R.id.user_state) + " " + db("users"));
        answerSignIn(auth, "u1", photo);
        assertEquals("signed in Ann Reputation: 0 Answers: 0 Supporter: no", text(auth, R.id.user_state, R.id.user_name,
                R.id.user_rep, R.id.user_answers, R.id.donation_label));
        assertEquals("{email=u1@example.com, name=Ann, photoUrl=" + photo + "}", String.valueOf(db("users/u1")));
        ImageView photoView = auth.findViewById(R.id.user_photo);
        // The photo arrives over a real socket on another thread, so the loop polls up to 100
        // times at 50 ms each, idling between, until a rounded drawable appears.
        for (int i = 0; i < 100 && !(photoView.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        server.stop(0);
        assertTrue(photoView.getDrawable() instanceof RoundedBitmapDrawable);

        // Values written outside the app show up once the account screen is reopened.
        AppHelper.getDatabase().child("users/u1/reputation").setValue(4);
        AppHelper.getDatabase().child("users/u1/answers_count").setValue(2);
        auth = open(main, R.id.navigation_account, AuthActivity.class);
        assertEquals("Reputation: 4 Answers: 2", text(auth, R.id.user_rep, R.id.user_answers));
        assertEquals("type_own", open(auth, R.id.view_answers, AnswersListActivity.class).getIntent().getStringExtra("type"));
        auth.findViewById(R.id.support_help).performClick();
        idle();
        assertNotNull(auth.getSupportFragmentManager().findFragmentByTag("buy pro dialog"));

        assertEquals("Sign out", menu(auth).findItem(123).getTitle());
        menu(auth).performIdentifierAction(123, 0);
        idle();
        // After sign-out the sign-in button shows, the name is hidden and the sign-out menu item
        // is gone, so findItem returns null.
        assertEquals("signed out true false null", text(auth, R.id.user_state) + " " + auth.findViewById(R.id.sign_in_button)
                .isShown() + " " + auth.findViewById(R.id.user_name).isShown() + " " + menu(auth).findItem(123));
        answerSignIn(auth, "u2", null);
        assertEquals("Bob Reputation: 0 Answers: 0", text(auth, R.id.user_name, R.id.user_rep, R.id.user_answers));
        assertNull(photoView.getDrawable());
        // No photo URL was given for u2, so the record has no photoUrl key.
        assertEquals("{email=u2@example.com, name=Bob}", String.valueOf(db("users/u2")));
    }

    // My answer posted on a question's own-answer card (not when empty) is in its Recent/Top lists and my lists.
    @Test
    public void postedAnswerIsInEveryList() {
        AuthActivity auth = signIn("u1");
        AnswersListActivity list = questionAnswers();
        View card = list.findViewById(R.id.detail);
        assertEquals("You haven't answered this question yet.", text(card, R.id.post_body));
        // A blank body is rejected with a toast, and nothing is written under answers.
        post(list, " ");
        assertEquals("Please write your answer first. null", ShadowToast.getTextOfLatestToast() + " " + db("answers"));

        post(list, "Mr Brown");
        Map<?, ?> answers = (Map<?, ?>) db("answers");
        // Exactly one answer exists, so the first key is the new one; the same value must be
        // copied under the author's tree and the question's tree.
        String key = (String) answers.keySet().iterator().next();
        assertEquals(1, answers.size());
        assertEquals(answers.get(key), db("answers-by-uid/u1/" + key));
        assertEquals(answers.get(key), db("answers-by-qid/" + list.getIntent().getIntExtra("question_id", -1) + "/" + key));
        assertEquals(1, db("users/u1/answers_count"));
        assertEquals("Mr Brown Mr Brown Mr Brown", text(card, R.id.post_body) + " " + text(row(list, 0), R.id.answer_body)
                + " " + text(row(list, 1), R.id.answer_body));
        // The header toggles the card: the first click hides it and the second shows it again.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            list.findViewById(R.id.header_layout).performClick();
            idle();
            assertEquals(visibility, card.getVisibility());
        }

        AnswersListActivity own = open(auth, R.id.view_answers, AnswersListActivity.class);
        String question = text(main.findViewById(R.id.faq_layout), R.id.post_body);
        for (int page = 0; page < 2; page++) {
            assertEquals(question + " Mr Brown", text(row(own, page), R.id.answer_question, R.id.answer_body));
        }
    }

    // A second user's star moves the answer in all trees and its author's reputation once per tap; the author deletes it from his list,
    // and the count is taken back when he leaves the list before the delete completes.
    @Test
    public void starsAndDeleteCrossTwoUsers() {
        signIn("u1");
        post(questionAnswers(), "Mr Brown");
        String key = (String) ((Map<?, ?>) db("answers")).keySet().iterator().next();
        // Each prefix ends with "/" so the key and child names can be appended; the question tree
        // uses the qid stored on the answer.
        String[] trees = {"answers/", "answers-by-uid/u1/", "answers-by-qid/" + db("answers/" + key + "/qid") + "/"};

        signIn("u2");
        AnswersListActivity list = questionAnswers();
        for (int tap = 1; tap <= 3; tap++) {
            row(list, 0).findViewById(R.id.answer_star).performClick();
            idle();
            for (String tree : trees) {
                // Odd taps star and even taps unstar, so each of the three trees expects "1 true"
                // on tap 1, "0 null" on tap 2 and "1 true" on tap 3.
                assertEquals(tap % 2 + " " + (tap % 2 == 1 ? true : null), db(tree + key + "/starCount") + " " + db(tree + key + "/stars/u2"));
            }
            // The author's reputation and the row's counter follow the same 0/1 pattern, changing
            // once per tap.
            assertEquals(tap % 2 + " " + tap % 2, db("users/u1/reputation") + " " + text(row(list, 0), R.id.answer_star_count));
        }
        row(list, 0).performLongClick();
        idle();
        // Only the author gets a long-press dialog, and no dialog has been shown in this test, so
        // the latest is still null.
        assertNull(ShadowDialog.getLatestDialog());

        AuthActivity auth = signIn("u1");
        AnswersListActivity own = open(auth, R.id.view_answers, AnswersListActivity.class);
        AlertDialog confirm = deleteDialog(own);
        // After three taps the answer holds one star, so deleting it costs the author 1
        // reputation.
        assertTrue(text(confirm.getWindow().getDecorView(), android.R.id.message).contains("lose 1 reputation"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("null null null", db("answers") + " " + db("answers-by-uid") + " " + db("answers-by-qid"));
        // The delete takes back both the answer count and the star's reputation, leaving only the
        // profile fields.
        assertEquals("{answers_count=0, email=u1@example.com, name=Ann, reputation=0}", String.valueOf(db("users/u1")));
        assertEquals(0, rows(own, 0).getAdapter().getItemCount());

        post(questionAnswers(), "Mr Green");
        deleteDialog(open(auth, R.id.view_answers, AnswersListActivity.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is destroyed before idle lets the delete finish, yet the answer is still
        // removed and the count returns to 0.
        opened.pause().stop().destroy();
        idle();
        assertEquals("null 0", db("answers") + " " + db("users/u1/answers_count"));
    }

    // Home cards (question of the week and its signed-out way to answers, latest answer) and the full-screen top answer.
    @Test
    public void cardsShowQuestionLatestAndTopAnswers() throws Exception {
        assertEquals("Question of the week No answers yet.", text(main.findViewById(R.id.faq_layout), R.id.post_title)
                + " " + text(main.findViewById(R.id.my_answer_layout), R.id.post_body));
        // While signed out, the answer button leads to the account screen instead of the answers
        // list.
        open(main, R.id.post_button, AuthActivity.class);

        main.findViewById(R.id.topic_layout).findViewById(R.id.card).performClick();
        idle();
        ListView questions = main.findViewById(R.id.resultList);
        String qid = text(questions.getChildAt(0), R.id.indexText);
        for (int i = 0; i < 2; i++) {
            Post post = new Post("u" + i, "Ann", null, qid, "Q", i == 0 ? "Top one" : "Low one");
            // starCount gives 2 for k0 and 0 for k1, so k0 is the top answer.
            post.starCount = 2 - 2 * i;
            AppHelper.getDatabase().child("answers/k" + i).setValue(post);
            AppHelper.getDatabase().child("answers-by-qid/" + qid + "/k" + i).setValue(post);
        }
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        Activity full = Robolectric.buildActivity(QuestionsFullscreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The full-screen view fills in asynchronously, so polling runs up to 250 times at 20 ms
        // each until the question id appears.
        for (int i = 0; i < 250 && text(full, R.id.question_id).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(qid + " Top one", text(full, R.id.question_id) + " " + text(full.findViewById(R.id.web_view_wrapper), R.id.post_body));

        main.onBackPressed();
        idle();
        // Back on home, the latest-answer card shows k1, the answer written last.
        assertEquals("Low one", text(main.findViewById(R.id.my_answer_layout), R.id.post_body));
    }
}
