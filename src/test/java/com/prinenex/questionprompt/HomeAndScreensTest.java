/*
 * Exercises the home screen, bottom navigation, settings, about, changelog, sharing, the weekly
 * notification work and connectivity refresh under Robolectric. setUp clears singletons and static
 * flags so each test starts from a fresh app state, then installs WorkManager through its
 * initializer provider. launch keeps MainActivity's controller in the main field, which later
 * steps use to pause, destroy or resume it. open, next and clickPref read the intents and dialogs
 * a click produced, while leave mimics returning from the settings screen. weeksQuestion reads the
 * expected question straight from the app's SQLite file, so both the UI and the notification can
 * be checked against it.
 */
package com.prinenex.questionprompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.*;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.text.*;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.impl.*;

import com.prinenex.questionprompt.activity.*;
import com.prinenex.questionprompt.database.QuestionDao;
import com.prinenex.questionprompt.dialog.RatingDialog;
import com.prinenex.questionprompt.fragment.*;
import com.prinenex.questionprompt.helpers.Speaker;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeAndScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // These static fields hold instances that would otherwise carry over from an earlier test;
        // clearing the active AppCompat delegates likewise drops activities from earlier runs.
        ReflectionHelpers.setStaticField(QuestionDao.class, "instance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActiveDelegates")).clear();
        AppState.currentScreen = null;
        // The chained assignment sets all four flags to false, and the promo flag is reset too so
        // the first launch shows the promo button.
        AppState.isTrial = AppState.refreshHome = AppState.isDisplayed = RatingDialog.enabled = false;
        CardFragments.PromoCardFragment.cardShown = false;
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.prinenex.questionprompt.workmanager-init");
    }

    private MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    private PreferencesHelper prefs() {
        return PreferencesHelper.getInstance(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object shown(Activity a) {
        return ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Concatenating with "" turns a null title into "null" instead of throwing.
     */
    private static String title(Activity a) {
        return "" + ((Toolbar) a.findViewById(R.id.toolbar)).getTitle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Unlike a click-driven helper, this only consumes the intent an earlier action started,
     * checks its target class and builds that activity.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return next;
    }

    /**
     * Share and e-mail actions go through a chooser, whose wrapped target sits in EXTRA_INTENT.
     */
    private static Intent next(Activity a, boolean chooser) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return chooser ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * Every list row with the key is clicked. A choice of -1 means the preference opens no list
     * dialog; otherwise that entry of the latest dialog is picked.
     */
    private static void clickPref(Activity s, String key, int choice) {
        ListView list = s.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) list.performItemClick(null, i, i);
        }
        idle();
        if (choice >= 0) ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        idle();
    }

    /**
     * Mimics the settings screen closing: main pauses, and settings goes back and is destroyed.
     * Main then gets a cancelled result for the settings intent and resumes, which is when the
     * changes take effect.
     */
    private void leave(ActivityController<?> s) {
        main.pause();
        s.get().onBackPressed();
        s.pause().stop().destroy();
        shadowOf(main.get()).receiveResult(s.get().getIntent(), Activity.RESULT_CANCELED, null);
        main.resume();
        idle();
    }

    private String weeksQuestion() {
        // The index is the current week of the year, so the expected id changes weekly. The
        // question is then read directly from questions_table, with flags 0 meaning
        // OPEN_READWRITE.
        int id = app.getResources().getIntArray(R.array.faq_post_ids)[Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)];
        return DatabaseUtils.stringForQuery(SQLiteDatabase.openDatabase(app.getDatabasePath("questionPrompt3.db").getPath(),
                null, 0), "SELECT question FROM questions_table WHERE _id = ?", new String[]{"" + id});
    }

    /** Bottom navigation; back off home goes home; two backs within 2 s exit and end the promo card. */
    @Test
    public void navigationBackAndExit() throws Exception {
        MainActivity a = launch();
        assertNotNull(a.findViewById(R.id.promo_button));
        click(a, R.id.navigation_account);
        open(a, AuthActivity.class);
        click(a, R.id.navigation_favorites);
        // Favorites are empty at first, so the tab only shows a toast; after one favorite is
        // stored, it opens a list.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This list is empty"));
        prefs().setFavorites(new ArrayList<>(Arrays.asList("3")));
        click(a, R.id.navigation_favorites);
        assertTrue(shown(a) instanceof QuestionListFragment);
        assertEquals("Favorites", title(a));
        a.onBackPressed();
        idle();
        click(a, R.id.navigation_categories);
        assertTrue(shown(a) instanceof PracticeTabsFragment);
        // The toolbar home action returns to HomeFragment from another screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals("Questionary", title(a));
        a.onBackPressed();
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the first back expire, so the next back only warns again, and the one
        // after it, within 2 s, finishes.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        main.pause().stop().destroy();
        // The relaunch happens without setUp, so the promo button stays away once the app has been
        // exited.
        assertNull(launch().findViewById(R.id.promo_button));
    }

    /** Question of the week from the database; flashcards spin, slow down, stop; a tap opens that list. */
    @Test
    public void homeCardsAndFlashcards() {
        MainActivity a = launch();
        assertEquals(weeksQuestion(), text(a.findViewById(R.id.faq_layout), R.id.post_body));
        View topic = a.findViewById(R.id.topic_layout);
        assertEquals("topic", text(topic, R.id.categoryLabel));
        assertEquals("grammar", text(a.findViewById(R.id.grammar_layout), R.id.categoryLabel));
        List<String> topics = Arrays.asList(a.getResources().getStringArray(R.array.studyTopics));
        // The watcher records when the flash text changes and what it changes to. The looper clock
        // only moves through idle calls, so the timestamps follow the scheduled delays.
        final List<Long> times = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        TextView flash = topic.findViewById(R.id.flashText);
        flash.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int st, int b, int c) {
                times.add(SystemClock.uptimeMillis());
                seen.add(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int st, int c, int af) { }
            public void afterTextChanged(Editable s) { }
        });
        View reveal = topic.findViewById(R.id.revealButton);
        reveal.performClick();
        assertFalse(reveal.isShown());
        // Advancing the paused looper by 2 s plays the whole spin. The test expects 15 changes, a
        // final gap more than twice an early one, and only topics after the first array entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reveal.isShown());
        assertEquals(15, times.size());
        assertTrue(times.get(14) - times.get(13) > 2 * (times.get(2) - times.get(1)));
        assertTrue(topics.subList(1, topics.size()).containsAll(seen));
        topic.findViewById(R.id.card).performClick();
        idle();
        assertTrue(shown(a) instanceof QuestionListFragment);
        // The card opens the list for whichever topic the spin stopped on, using it as the title.
        assertEquals(flash.getText().toString(), title(a));
    }

    /** Each setting opens or changes what it says; applied on return; dark theme only for pro, recreating home. */
    @Test
    public void settingsApplyOnReturn() {
        // The stored dark theme is turned off at launch while the user is not pro, and toggling it
        // in settings keeps it off.
        prefs().setDarkTheme(true);
        MainActivity a = launch();
        assertFalse(prefs().isDarkTheme());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        ActivityController<SetPreferenceActivity> s = open(a, SetPreferenceActivity.class);
        clickPref(s.get(), "dark_theme_pref", -1);
        assertFalse(prefs().isDarkTheme());
        clickPref(s.get(), "rate_pref", -1);
        assertEquals("market://details?id=com.prinenex.questionprompt", next(s.get(), false).getDataString());
        clickPref(s.get(), "ttsengine_pref", -1);
        assertEquals("com.android.settings.TTS_SETTINGS", next(s.get(), false).getAction());
        // Speed choice 4 and locale choice 1 take effect only after leave. The same activity
        // stays, Speaker.language becomes "US", and the engine gets Locale.US and a rate of 130.
        clickPref(s.get(), "speed_pref", 4);
        clickPref(s.get(), "locale_pref", 1);
        leave(s);
        assertSame(a, main.get());
        assertEquals("US", Speaker.language);
        TextToSpeech tts = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "speaker"), "tts");
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        assertEquals(130, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate"));

        prefs().setPro(true);
        shadowOf(a).clickMenuItem(R.id.action_settings);
        s = open(a, SetPreferenceActivity.class);
        // As pro, toggling dark theme sets night mode and recreates MainActivity, so the old
        // instance is destroyed and the controller's new one shows home.
        clickPref(s.get(), "dark_theme_pref", -1);
        leave(s);
        assertTrue(a.isDestroyed());
        assertTrue(shown(main.get()) instanceof HomeFragment);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** About (e-mail, licences behind expand, privacy, developer page, app cards), Changelog toggles, Share. */
    @Test
    public void aboutChangelogAndShare() {
        MainActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent share = next(a, true);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.prinenex.questionprompt"));

        shadowOf(a).clickMenuItem(R.id.action_about);
        Activity about = open(a, AboutActivity.class).get();
        click(about, R.id.send_email_layout);
        assertEquals("mailto", next(about, true).getScheme());
        ViewGroup details = about.findViewById(R.id.details_layout);
        assertFalse(details.isShown());
        click(about, R.id.expand_layout);
        assertTrue(details.isShown());
        TextView link = details.getChildAt(1).findViewById(R.id.tv_license_link);
        ((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
        idle();
        assertEquals(about.getString(R.string.licence), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        click(about, R.id.tv_privacy);
        assertEquals("http://privacy.example/policy", next(about, false).getDataString());
        click(about, R.id.visit_dev_page);
        assertTrue(next(about, false).getDataString().startsWith("https://play.google.com/store/apps/dev"));
        ViewGroup apps = about.findViewById(R.id.featured_apps);
        // The featured-app card count is fixed, and the third card opens its store page.
        assertEquals(6, apps.getChildCount());
        apps.getChildAt(2).findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.example.tspeak", next(about, false).getDataString());

        shadowOf(a).clickMenuItem(R.id.action_changelog);
        Activity log = open(a, ChangelogActivity.class).get();
        View latest = log.findViewById(R.id.latest_changes);
        assertEquals("version 1.7.9", text(latest, R.id.change_item_title));
        assertTrue(latest.findViewById(R.id.change_item_description).isShown());
        ViewGroup older = log.findViewById(R.id.older_changes);
        assertEquals(11, older.getChildCount());
        View entry = older.getChildAt(0);
        View changes = entry.findViewById(R.id.change_item_description);
        // Older entries start collapsed and expand on a header click without idling, while the
        // latest entry starts expanded.
        assertFalse(changes.isShown());
        entry.findViewById(R.id.entry_header).performClick();
        assertTrue(changes.isShown());
        click(log, R.id.fab_feedback);
        assertEquals(Intent.ACTION_SENDTO, next(log, true).getAction());
    }

    /** One weekly work however often the app starts; run through WorkManager it posts this week's question. */
    @Test
    public void weeklyWorkPostsQuestionOfTheWeek() throws Exception {
        launch();
        // Starting the app twice must still leave one work item under the tag.
        main.pause().stop().destroy();
        launch();
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        List<WorkInfo> work = wm.getWorkInfosByTag("notificationWork").get();
        assertEquals(1, work.size());
        // Work is started by id, and the loop polls up to 200 times at 25 ms each for a
        // notification before checking id 1.
        wm.startWork(work.get(0).getId().toString());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 200 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Question of the week:", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(weeksQuestion(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.notif_accent), n.color);
    }

    /** A connectivity broadcast reaches the current screen's refreshContent, which reloads home. */
    @Test
    public void connectivityBroadcastReloadsHome() {
        prefs().setShowHangman(false);
        MainActivity a = launch();
        Object before = shown(a);
        // The broadcast reaches MainActivity's current screen, which swaps in a new HomeFragment
        // instance instead of reusing the old one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(shown(a) instanceof HomeFragment);
        assertNotSame(before, shown(a));
    }
}
