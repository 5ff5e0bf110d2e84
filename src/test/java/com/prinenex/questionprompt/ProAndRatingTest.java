/*
 * Robolectric tests for the free-versus-pro paths and for the rating prompt around MainActivity.
 * setUp resets WorkManager, the static AppState and RatingDialog flags and the FirebaseAuth
 * session, so every test begins from the same static values. The helpers open the dialog fragment
 * tagged "buy pro dialog" through the toolbar menu, click its options, and read the intents it
 * starts, unwrapping choosers. The rating tests write the launch count, first-launch time and
 * disabled flag straight into the package-named SharedPreferences, call RatingDialog or
 * showRatingDialog, and then read those values back to see what each path changed.
 */
package com.prinenex.questionprompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.prinenex.questionprompt.activity.AboutActivity;
import com.prinenex.questionprompt.activity.AuthActivity;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.activity.QuestionsFullscreenActivity;
import com.prinenex.questionprompt.dialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProAndRatingTest {
    /**
     * Four days in milliseconds (4 × 86,400,000 = 345,600,000), used as a first-launch age well
     * past the wait the rating tests exercise.
     */
    private static final long DAYS_4 = 4 * 86400000L;
    private static final String PKG = "com.prinenex.questionprompt";

    @Before
    public void setUp() {
        // Clears WorkManager's static delegate before the initializer provider below is registered
        // for this test's application.
        WorkManagerImpl.setDelegate(null);
        // Registers WorkManagerInitializer under the app's authority, so WorkManager is
        // initialized before MainActivity is built.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, PKG + ".workmanager-init");
        // The chained assignment sets all three static flags to false. With RatingDialog.enabled
        // false, the launch logic does not show the prompt, as ratingPromptGates confirms, unless
        // a test sets the flag to true.
        AppState.isTrial = AppState.isPromoShown = RatingDialog.enabled = false;
        // The offer shows this price as it is, so freeUserGetsBannerAndOffer compares the text
        // against the same literal.
        AppState.price = "U$3,00";
        AppState.promoText = "";
        AppState.currentScreen = null;
        // Starts each test with no signed-in user.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs main-looper tasks due within the next 200 ms of simulated time, so posted and briefly
     * delayed work, such as dialog display and fragment commits, has finished before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * setup() drives create, start, resume and visible, and idle then flushes the work that
     * MainActivity posts while starting.
     */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Performs the toolbar menu action with id 124. It returns whether an item took the action, so
     * the result is false when no item with that id is present.
     */
    private static boolean buyPro(Activity activity) {
        return menu(activity).performIdentifierAction(124, 0);
    }

    /**
     * Looks up the shown fragment tagged "buy pro dialog" and returns its view. An option of 0
     * only reads the view; any other value is a view id that is clicked first. The idle before the
     * lookup lets the fragment commit. A missing fragment ends in a NullPointerException, and
     * requireView throws if the fragment has no view yet.
     */
    private static View offer(AppCompatActivity activity, int option) {
        idle();
        View view = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("buy pro dialog")).requireView();
        if (option != 0) view.findViewById(option).performClick();
        idle();
        return view;
    }

    /**
     * Clicks the check-price option and then scans the "AnalyticsEvents" log tag for
     * "result=error". The result is true only when an error was logged and the user is still
     * neither pro nor on trial. The log is cleared first so that errors from earlier steps are not
     * counted.
     */
    private static boolean checkPriceFailsUnpaid(AppCompatActivity activity) {
        ShadowLog.clear();
        offer(activity, R.id.checkPriceLayout);
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsEvents")) failed |= item.msg.contains("result=error");
        return failed && !PreferencesHelper.getInstance(activity).isPro() && !AppState.isTrial;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the following
     * start. A chooser is unwrapped to its EXTRA_INTENT so callers can check the real action or
     * data.
     */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    /** Banner and "Buy pro" for a free user; the offer's prices and options; check price leaves him free. */
    @Test
    public void freeUserGetsBannerAndOffer() {
        MainActivity activity = start().get();
        // A free user sees the ad view, and the status view next to it stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_status).getVisibility());

        assertTrue(buyPro(activity));
        View view = offer(activity, 0);
        assertEquals("U$3,00", ((TextView) view.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.originalPriceTextView).getVisibility());
        offer(activity, R.id.recommendTextView);
        // Each option is clicked through offer and then checked by the intent it started:
        // ACTION_SEND for recommend, a data string containing the package for rate, and
        // ACTION_SENDTO for email.
        assertEquals(Intent.ACTION_SEND, next(activity).getAction());
        offer(activity, R.id.rateTextView);
        assertTrue(next(activity).getDataString().contains(PKG));
        offer(activity, R.id.emailTextView);
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
        assertTrue(checkPriceFailsUnpaid(activity));

        // Sets a promo price and an active one-time offer, then reopens the dialog. The old price
        // must now carry exactly one StrikethroughSpan, and the price field must show the promo
        // text.
        AppState.promoText = "U$1,50";
        PreferencesHelper.getInstance(activity).activateOneTimeOffer();
        buyPro(activity);
        TextView original = offer(activity, 0).findViewById(R.id.originalPriceTextView);
        assertTrue(original.getText().toString().contains("U$3,00"));
        assertEquals(1, ((Spanned) original.getText()).getSpans(0, original.length(), StrikethroughSpan.class).length);
        assertEquals("U$1,50", ((TextView) offer(activity, 0).findViewById(R.id.priceTextView)).getText().toString());
        assertTrue(checkPriceFailsUnpaid(activity));
    }

    /** Check price after returning from another screen and from the account link; restore; pro after restart. */
    @Test
    public void checkPriceAfterReturningAndFromAccount() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Goes out to AboutActivity and back. Main is paused, the About screen is built from the
        // recorded intent and torn down, and main is resumed. This checks that the offer still
        // works after the return.
        menu(activity).performIdentifierAction(R.id.action_about, 0);
        controller.pause();
        Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().destroy();
        controller.resume();
        idle();
        buyPro(activity);
        assertTrue(checkPriceFailsUnpaid(activity));
        // Clicks menu id 125 through the shadow; the assertion needs an item with that id to take
        // the click.
        assertTrue(shadowOf(activity).clickMenuItem(125));
        idle();

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_account);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        auth.findViewById(R.id.support_help).performClick();
        idle();
        assertTrue(checkPriceFailsUnpaid(auth));

        // Marks the user as pro and builds a fresh MainActivity. That activity must no longer have
        // menu id 124, and the ad container must be gone.
        PreferencesHelper.getInstance(activity).setPro(true);
        controller.pause().stop().destroy();
        activity = start().get();
        assertNull(menu(activity).findItem(124));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
    }

    /** An offer window is never extended and ends with 1000 ms left; discount and offer type use 50 words. */
    @Test
    public void oneTimeOfferRules() {
        PreferencesHelper prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.activateOneTimeOffer();
        // A fresh activation leaves about 7,200,000 ms in the window; the 5,000 ms tolerance
        // covers the time the calls take.
        assertTrue(Math.abs(prefs.getOneTimeOfferRemainingMillis() - 7200000L) < 5000);
        long end = System.currentTimeMillis() + 60000;
        // An end one minute ahead is already stored, so activating again must leave that end time
        // unchanged.
        prefs.setOneTimeOfferEndsInMillis(end);
        prefs.activateOneTimeOffer();
        assertEquals(end, prefs.getOneTimeOfferEndsInMillis());
        // Leaves 500 ms in the window (60,000 − 59,500). The offer is not reported as ending until
        // activateOneTimeOffer runs again with less than 1,000 ms left.
        prefs.setOneTimeOfferEndsInMillis(end - 59500);
        assertFalse(prefs.isOneTimeOfferEnding());
        prefs.activateOneTimeOffer();
        assertTrue(prefs.isOneTimeOfferEnding());
        // An end time of 0 plus a reset lets the next activation start a window that is not
        // ending.
        prefs.setOneTimeOfferEndsInMillis(0);
        prefs.resetOneTimeOffer();
        prefs.activateOneTimeOffer();
        assertFalse(prefs.isOneTimeOfferEnding());

        // The offer type stays "fresh" through the first 50 increments and becomes "mature" only
        // after the 50th.
        for (int i = 0; i < 50; i++) {
            assertEquals("fresh", prefs.getOfferType());
            prefs.incrementTotalWords();
        }
        assertEquals("mature", prefs.getOfferType());
        // Discount eligibility is false at 50 words while the earlier offer state is still stored.
        // Clearing the default preferences down to total_words = 50 makes it true, and
        // setPro(true) makes it false again.
        assertFalse(prefs.isEligibleToDiscount());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().putInt("total_words", 50).apply();
        assertTrue(prefs.isEligibleToDiscount());
        prefs.setPro(true);
        assertFalse(prefs.isEligibleToDiscount());
    }

    /**
     * Replaces the package-named preferences with the three values the rating logic reads. An age
     * of 0 stores a first-launch date of 0; any other age dates the first launch that many ms ago.
     * For example, seed(false, 4, DAYS_4) stores 4 launches dated four days back. Every call
     * clears and reuses the same file.
     */
    private static SharedPreferences seed(boolean disabled, int count, long age) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PKG, 0);
        prefs.edit().clear().putBoolean("disabled", disabled).putInt("first_launch_count", count)
                .putLong("first_launch_date", age == 0 ? 0 : System.currentTimeMillis() - age).apply();
        return prefs;
    }

    /**
     * Sets the stars on the latest dialog's RatingBar and clicks the given button. If that click
     * opened a different dialog, its positive button is clicked as well, so a follow-up step is
     * confirmed.
     */
    private static void answer(float stars, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_stars)).setRating(stars);
        dialog.getButton(button).performClick();
        idle();
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        if (next != dialog) next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** After practice, five launches over three days show the prompt; its four answers. */
    @Test
    public void ratingPromptAfterPracticeAndItsAnswers() throws InterruptedException {
        // Seeds 4 launches dated four days ago before MainActivity starts. Practice then opens a
        // question through categories, and the prompt appears on the restart afterwards.
        SharedPreferences prefs = seed(false, 4, DAYS_4);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_categories);
        idle();
        ((AdapterView<?>) activity.findViewById(R.id.homeScreenGridView)).performItemClick(null, 0, 0);
        idle();
        ((AdapterView<?>) activity.findViewById(R.id.resultList)).performItemClick(null, 0, 0);
        Intent practice = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        ActivityController<QuestionsFullscreenActivity> full = Robolectric.buildActivity(QuestionsFullscreenActivity.class, practice).setup();
        TextView question = full.get().findViewById(R.id.question_text);
        // Polls for up to 250 × 20 ms, about 5 s, until the practice screen has loaded its
        // question text.
        for (int i = 0; i < 250 && question.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        full.pause().stop().destroy();
        controller.restart().start().resume();
        idle();

        // Four stars plus positive disables the prompt and opens the store listing. Three stars
        // plus positive instead starts an ACTION_SENDTO intent.
        answer(4, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("disabled", false));
        assertTrue(next(activity).getDataString().startsWith("market://details?id=" + PKG));
        activity.showRatingDialog(true);
        answer(3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());

        // After reseeding with 3 launches and no date, the negative button resets the count to 0
        // but leaves the prompt enabled, while the neutral button disables it.
        seed(false, 3, 0);
        activity.showRatingDialog(true);
        answer(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, prefs.getInt("first_launch_count", -1));
        assertFalse(prefs.getBoolean("disabled", false));
        activity.showRatingDialog(true);
        answer(0, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs.getBoolean("disabled", false));
    }

    /**
     * Sets the static enabled flag, runs onLaunch(5) on a new RatingDialog, and returns the stored
     * launch count, or 0 if none is stored.
     */
    private static int launch(MainActivity activity, boolean enabled, SharedPreferences prefs) {
        RatingDialog.enabled = enabled;
        new RatingDialog(activity, activity, false).onLaunch(5);
        return prefs.getInt("first_launch_count", 0);
    }

    /** onLaunch's gates: disabled, the three-day wait, the launch count and the enabled flag. */
    @Test
    public void ratingPromptGates() {
        MainActivity activity = start().get();
        // When the prompt is disabled, a launch leaves the count at 9.
        assertEquals(9, launch(activity, true, seed(true, 9, DAYS_4)));
        SharedPreferences prefs = seed(false, 9, 0);
        // With no first-launch date, the launch counts (9 to 10) and records a date, but shows no
        // prompt.
        assertEquals(10, launch(activity, true, prefs));
        assertTrue(prefs.getLong("first_launch_date", 0) > 0);
        // Only 3 launches after this one, so nothing is shown. With the flag off, the count still
        // reaches 5 but no dialog appears. The assertNull that follows shows that none of the four
        // launches so far showed a dialog.
        assertEquals(3, launch(activity, true, seed(false, 2, DAYS_4)));
        assertEquals(5, launch(activity, false, seed(false, 4, DAYS_4)));
        assertNull(ShadowDialog.getLatestDialog());
        // prefs names the same file that the last seed wrote: 5 launches dated four days ago. With
        // the flag on, the prompt shows, and the count and date are both reset to 0.
        assertEquals(0, launch(activity, true, prefs));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, prefs.getLong("first_launch_date", -1));
    }
}
