/*
 * Robolectric tests that drive the question browser: MainActivity's category tabs, level spinner,
 * search and favourites, and the practice screen in QuestionsFullscreenActivity. reset restores
 * the static fields these screens use, including the DAO's instance and WorkManager's default
 * instance, so each test starts from the same values. The helpers pick list entries by their text,
 * open a result row by building the full-screen activity from the intent MainActivity recorded,
 * and wait until background loading shows the expected text. touch and swipe build MotionEvents
 * with one or more pointers and dispatch them on the touch layer, so swipes and pinches go through
 * the normal view touch path.
 */
package com.prinenex.questionprompt;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.activity.*;
import com.prinenex.questionprompt.database.QuestionDao;
import com.prinenex.questionprompt.helpers.TipToaster;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    private MainActivity main;
    private ActivityController<MainActivity> mainController;
    private ActivityController<QuestionsFullscreenActivity> controller;

    @Before
    public void reset() {
        AppState.isTrial = false;
        TipToaster.showNavigationTip = TipToaster.showZoomTip = TipToaster.showRandomTip = true;
        QuestionsFullscreenActivity.currentIndex = 0;
        // controlsVisible is set by reflection, because this test cannot assign that static field
        // directly.
        ReflectionHelpers.setStaticField(QuestionsFullscreenActivity.class, "controlsVisible", true);
        ReflectionHelpers.setStaticField(QuestionDao.class, "instance", null);
        // With the default instance cleared, getInstance() in start() returns null, which makes
        // start() register the initializer again.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with a 20 ms sleep between checks, about 4 s in all, and runs the main
     * looper each round so results from background threads are delivered. The final assertTrue
     * fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    private void start() {
        // The guard lets a test call start() twice, as favourites does, without registering the
        // initializer a second time.
        if (WorkManagerImpl.getInstance() == null) Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.prinenex.questionprompt.workmanager-init");
        main = (mainController = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private void back() {
        // Cycles main from pause to resume, as a real return from the practice screen would, so
        // its restart and resume refresh runs before the next check.
        controller.get().onBackPressed();
        mainController.pause().stop().restart().start().resume();
        idle();
    }

    private static void tap(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A Toolbar gives its title and any other view is cast to TextView. String.valueOf turns a
        // null title into "null" instead of throwing.
        return String.valueOf(view instanceof Toolbar ? ((Toolbar) view).getTitle() : ((TextView) view).getText());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks the first item that matches the text: column 1 for cursor rows, or the item itself
     * otherwise. The row's view is built from the adapter and passed with its id, the way a real
     * click would be. If no item matches, the test fails with the text as its message.
     */
    private static void click(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (text.equals(item instanceof Cursor ? ((Cursor) item).getString(1) : item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        fail(text);
    }

    /**
     * Opens the categories tab, selects tab index tab, and clicks the entry with that text in the
     * list with id listId.
     */
    private void category(int tab, int listId, String entry) {
        tap(main, R.id.navigation_categories);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        click((AdapterView<?>) main.findViewById(listId), entry);
    }

    private ListView list() {
        return main.findViewById(R.id.resultList);
    }

    private Cursor row(int i) {
        return (Cursor) list().getItemAtPosition(i);
    }

    /**
     * Clicks row i by its column-1 text, so the first row with that text is clicked. It then
     * builds the practice screen from the intent MainActivity started and waits until its question
     * text begins with that row's text.
     */
    private QuestionsFullscreenActivity open(int i) throws Exception {
        String question = row(i).getString(1);
        click(list(), question);
        controller = Robolectric.buildActivity(QuestionsFullscreenActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> text(controller.get(), R.id.question_text).startsWith(question));
        return controller.get();
    }

    /**
     * xy holds x,y pairs, one per pointer, and the pointers get ids 0 to n−1. For example, (8, 50,
     * 100, 50) makes two pointers at y 50. Every pointer is placed in the same event with the
     * given action.
     */
    private static void touch(View layer, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new PointerProperties()).id = i;
            (coords[i] = new PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void swipe(View layer, float dx, float dy) {
        // The swipe starts 8 px inside the bottom-right corner, moves by dx,dy in a single MOVE,
        // and lifts at the end point.
        float x = layer.getWidth() - 8, y = layer.getHeight() - 8;
        touch(layer, ACTION_DOWN, x, y);
        touch(layer, ACTION_MOVE, x + dx, y + dy);
        touch(layer, ACTION_UP, x + dx, y + dy);
        idle();
    }

    // Three tabs; All questions = every row; Countables/Uncountables; group state remembered; tenses.
    @Test
    public void categoriesOpenTheirSelections() {
        start();
        category(0, R.id.homeScreenGridView, "All questions");
        assertEquals("All questions", text(main, R.id.toolbar));
        // "All questions" lists every row, 103 in total, and the tab strip is hidden while the
        // list shows.
        assertEquals("103", text(main, R.id.countText));
        assertEquals(View.GONE, shown(main, R.id.tab_layout));
        for (String[] pair : new String[][]{{"Countables", "How Many"}, {"Uncountables", "How Much"}}) {
            main.onBackPressed();
            // Both grammar entries open lists titled with a phrase that differs from the entry
            // name, and each of the three rows contains that phrase in any letter case.
            category(1, R.id.grammarsListView, pair[0]);
            assertEquals(pair[1], text(main, R.id.toolbar));
            assertEquals(3, list().getCount());
            for (int i = 0; i < 3; i++) assertTrue(row(i).getString(1).toLowerCase().contains(pair[1].toLowerCase()));
        }
        main.onBackPressed();
        category(1, R.id.grammarsListView, "Modal Verbs");
        main.onBackPressed();
        category(2, R.id.level, "Past Perfect");
        assertEquals("Past Perfect", text(main, R.id.toolbar));
        assertEquals(3, list().getCount());
        main.onBackPressed();
        tap(main, R.id.navigation_categories);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Categories", text(main, R.id.toolbar));
        // Coming back to Categories after the visits above, the grammar list has group 0 expanded
        // and group 1 collapsed.
        assertEquals("GRAMMAR POINTS", tabs.getTabAt(1).getText().toString());
        ExpandableListView grammar = main.findViewById(R.id.grammarsListView);
        assertFalse(grammar.isGroupExpanded(1));
        assertTrue(grammar.isGroupExpanded(0));
    }

    // Level spinner and toolbar search narrow the list together, the counter follows, a row opens that question.
    @Test
    public void levelAndSearchNarrowTheList() throws Exception {
        start();
        category(0, R.id.homeScreenGridView, "Food");
        assertEquals("12", text(main, R.id.countText));
        ((Spinner) main.findViewById(R.id.simple_spinner)).setSelection(1);
        idle();
        assertEquals("5", text(main, R.id.countText));
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("what", false);
        await(() -> !text(main, R.id.countText).equals("5"));
        int count = list().getCount();
        assertEquals(String.valueOf(count), text(main, R.id.countText));
        for (int i = 0; i < count; i++) {
            assertTrue(row(i).getString(1).toLowerCase().contains("what"));
            // Every remaining row still has 1 in column 2, so the search narrows the spinner's
            // selection instead of replacing it.
            assertEquals(1, row(i).getInt(2));
        }
        String id = row(count - 1).getString(0);
        assertEquals(id, text(open(count - 1), R.id.question_id));
    }

    // Text and id, buttons and swipes with end toasts, random, pinch, hints, tips, read aloud, web panel.
    @Test
    public void fullScreenPractice() throws Exception {
        start();
        // As the assertions below trace, speed "1" ends as rate 50 and locale "2" ends as
        // Locale.US. commit writes synchronously, before the screen reads the values.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("speed_pref", "1").putString("locale_pref", "2").commit();
        category(2, R.id.level, "Past Perfect");
        String id = row(0).getString(0);
        QuestionsFullscreenActivity full = open(0);
        View layer = full.findViewById(R.id.touch_layer);
        assertEquals("Past Perfect", text(full, R.id.toolbar));
        assertEquals(id, text(full, R.id.question_id));
        // On the first of the three Past Perfect questions, Previous is hidden. A right swipe
        // there only toasts that this is the first question.
        assertEquals(View.GONE, shown(full, R.id.btnPrevious));
        swipe(layer, 300, 0);
        assertEquals("this is the first question!", toast());
        tap(full, R.id.btnNext);
        // The tip shown after Next mentions pinch to zoom and not swiping.
        assertTrue(toast().contains("Tip: pinch to zoom"));
        assertFalse(toast().contains("swipe left or right"));
        // Two left swipes: the first reaches the last question and hides Next; the second only
        // toasts. An up swipe then picks a random question, and currentIndex ends at 1.
        swipe(layer, -300, 0);
        assertEquals(View.GONE, shown(full, R.id.btnNext));
        swipe(layer, -300, 0);
        assertEquals("this is the last question!", toast());
        swipe(layer, 0, -300);
        assertEquals("random question", toast());
        assertEquals(1, QuestionsFullscreenActivity.currentIndex);

        TextView question = full.findViewById(R.id.question_text);
        float size = question.getTextSize();
        // A pinch: pointer 0 goes down at (8,50), and pointer 1 goes down at (100,50), with its
        // index packed above ACTION_POINTER_INDEX_SHIFT. Pointer 1 then moves to (400,50), so the
        // spread grows from 92 to 392 px and the text size must increase.
        touch(layer, ACTION_DOWN, 8, 50);
        touch(layer, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 8, 50, 100, 50);
        touch(layer, ACTION_MOVE, 8, 50, 400, 50);
        assertTrue(question.getTextSize() > size);
        tap(full, R.id.btnYes);
        assertEquals("Which job would you have chosen?", text(full, R.id.answer_text));
        tap(full, R.id.btnNo);
        assertEquals("Why not?", text(full, R.id.answer_text));

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is called by hand with SUCCESS before anything is spoken. Clicking the first
        // ClickableSpan in the question must speak text that the question starts with.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Spanned spanned = (Spanned) question.getText();
        spanned.getSpans(0, 1000, ClickableSpan.class)[0].onClick(question);
        assertTrue(spanned.toString().startsWith(tts.getLastSpokenText()));
        assertEquals(Locale.US, tts.getCurrentLanguage());
        // The speech rate is read from TextToSpeech's private mParams bundle by reflection.
        android.os.Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // The web fragment exists and its wrapper is visible. After Random and then Previous, the
        // wrapper is hidden.
        assertNotNull(full.getSupportFragmentManager().findFragmentByTag("webView"));
        assertEquals(View.VISIBLE, shown(full, R.id.web_view_wrapper));
        tap(full, R.id.btnRandom);
        tap(full, R.id.btnPrevious);
        assertEquals(View.GONE, shown(full, R.id.web_view_wrapper));
    }

    // The star toggles a favourite, the Favorites tab lists it (empty: toast); the 21st opens the pro offer unless pro.
    @Test
    public void favourites() throws Exception {
        start();
        tap(main, R.id.navigation_favorites);
        assertEquals("This list is empty. Add some favorites by clicking the star icon.", toast());
        category(2, R.id.level, "Past Perfect");
        QuestionsFullscreenActivity full = open(0);
        tap(full, R.id.btnFav);
        assertEquals("Favorite saved", toast());
        // The back press on main closes its result list while the practice screen stays open, so
        // the Favorites tab can then be checked against it.
        main.onBackPressed();
        tap(main, R.id.navigation_favorites);
        assertEquals("Favorites", text(main, R.id.toolbar));
        assertEquals(1, list().getCount());
        assertEquals(text(full, R.id.question_id), row(0).getString(0));
        tap(full, R.id.btnFav);
        assertEquals("Favorite deleted", toast());
        assertTrue(PreferencesHelper.getInstance(main).getFavorites().isEmpty());

        // Stores 20 favourites (ids 80 to 99). Adding one more must open the pro offer and leave
        // the list at 20.
        ArrayList<String> twenty = new ArrayList<>();
        for (int i = 80; i < 100; i++) twenty.add(String.valueOf(i));
        PreferencesHelper.getInstance(main).setFavorites(twenty);
        tap(full, R.id.btnFav);
        assertNotNull(full.getSupportFragmentManager().findFragmentByTag("buy pro dialog"));
        assertEquals(20, PreferencesHelper.getInstance(main).getFavorites().size());
        PreferencesHelper.getInstance(main).setPro(true);
        // After setPro(true), a new MainActivity is started, and the 21st favourite is then saved.
        start();
        category(2, R.id.level, "Past Perfect");
        tap(open(0), R.id.btnFav);
        assertEquals(21, PreferencesHelper.getInstance(main).getFavorites().size());
    }

    // Back from practice Favorites shows the current favourites, search and level kept; swipe up on two questions keeps the question; none left gives 0 rows.
    @Test
    public void favouritesListFollowsPractice() throws Exception {
        start();
        // Four favourites, spinner position 2 and the search "yesterday" leave exactly 2 rows.
        PreferencesHelper.getInstance(main).setFavorites(new ArrayList<>(Arrays.asList("11", "30", "31", "102")));
        tap(main, R.id.navigation_favorites);
        ((Spinner) main.findViewById(R.id.simple_spinner)).setSelection(2);
        idle();
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("yesterday", false);
        await(() -> text(main, R.id.countText).equals("2"));
        QuestionsFullscreenActivity full = open(1);
        swipe(full.findViewById(R.id.touch_layer), 0, -300);
        assertEquals("random question", toast());
        assertEquals("30", text(full, R.id.question_id));
        tap(full, R.id.btnFav);
        // Removing "30" and going back leaves 1 row under the same spinner and search, and that
        // row opens "11". Emptying the stored list and tapping the star again leaves 0 rows.
        back();
        assertEquals("1", text(main, R.id.countText));
        assertEquals("11", text(open(0), R.id.question_id));
        PreferencesHelper.getInstance(main).setFavorites(new ArrayList<>(Arrays.asList("11")));
        tap(controller.get(), R.id.btnFav);
        back();
        assertEquals("0", text(main, R.id.countText));
        assertEquals(0, list().getCount());
    }

    // A recreated screen keeps its question; offline: placeholder, toggle refused; reconnecting restores the panel;
    // on return a shorter Favorites list keeps a question of its own and an empty one closes the screen; no extras closes;
    // a screen destroyed before it was resumed closes cleanly.
    @Test
    public void fullScreenStateAndErrorPaths() throws Exception {
        start();
        category(2, R.id.level, "Past Perfect");
        String second = row(1).getString(0);
        tap(open(0), R.id.btnNext);
        // recreate() rebuilds the practice screen, which must come back showing the second
        // question.
        QuestionsFullscreenActivity full = controller.recreate().get();
        await(() -> text(full, R.id.question_id).equals(second));
        ShadowConnectivityManager network = shadowOf(full.getSystemService(ConnectivityManager.class));
        // The current network info is saved so that it can be restored later.
        NetworkInfo online = full.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network and a connectivity broadcast, Random is refused with a toast and
        // the placeholder shows. Restoring the network and broadcasting again hides the
        // placeholder and shows the web panel.
        network.setActiveNetworkInfo(null);
        full.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tap(full, R.id.btnRandom);
        assertEquals("Please connect to the internet to perform this action.", toast());
        assertEquals(View.VISIBLE, shown(full, R.id.rv_watermark_back));
        network.setActiveNetworkInfo(online);
        full.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, shown(full, R.id.rv_watermark_back));
        assertEquals(View.VISIBLE, shown(full, R.id.web_view_wrapper));

        // With favourites "11" and "30", row 1 opens "30", and the star removes it. The screen is
        // then cycled through pause and resume to make it reload, so it moves to "11". Removing
        // that one too and cycling again makes the screen finish.
        PreferencesHelper.getInstance(main).setFavorites(new ArrayList<>(Arrays.asList("11", "30")));
        main.onBackPressed();
        tap(main, R.id.navigation_favorites);
        QuestionsFullscreenActivity favourite = open(1);
        tap(favourite, R.id.btnFav);
        controller.pause().stop().restart().start().resume();
        await(() -> text(favourite, R.id.question_id).equals("11"));
        tap(favourite, R.id.btnFav);
        controller.pause().stop().restart().start().resume();
        await(favourite::isFinishing);
        // Started with no extras, the screen finishes at once. Creating and then destroying it
        // without a resume must not throw.
        assertTrue(Robolectric.buildActivity(QuestionsFullscreenActivity.class).setup().get().isFinishing());
        Robolectric.buildActivity(QuestionsFullscreenActivity.class).create().destroy();
    }
}
