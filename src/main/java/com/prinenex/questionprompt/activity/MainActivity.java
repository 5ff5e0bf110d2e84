/*
 * Runs the app's main screen, swapping HomeFragment, PracticeTabsFragment or QuestionListFragment
 * into one container and recording the visible screen in the shared AppState.currentScreen.
 * onCreate reads the pro flag into AppState.isTrial and applies the theme before the layout is
 * inflated, then starts ads, remote config and notification scheduling. goBack reads
 * AppState.currentScreen: any screen other than home returns to home, and home needs two presses
 * to exit. onResume recreates the activity when the stored dark-theme setting no longer matches
 * AppState.isDisplayed, and it consumes the one-shot AppState.refreshHome and RatingDialog.enabled
 * flags.
 */
package com.prinenex.questionprompt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.dialog.RatingDialog;
import com.prinenex.questionprompt.fragment.HomeFragment;
import com.prinenex.questionprompt.fragment.PracticeTabsFragment;
import com.prinenex.questionprompt.fragment.QuestionListFragment;
import com.prinenex.questionprompt.fragment.CardFragments.PromoCardFragment;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.Navigator;
import com.prinenex.questionprompt.helpers.NotifScheduler;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;
import com.prinenex.questionprompt.helpers.RemoteConfigSetup;

public class MainActivity extends BaseActivity {
    /**
     * Time of the last back press on the home screen, in epoch milliseconds; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * When stopSpeaking() returns true, the press ends there. Example on home: a press at 10000 ms
     * stores 10000; a press at 11500 passes 12000 > 11500 and finishes; a press at 12500 shows the
     * toast again and restarts the window.
     */
    private void goBack() {
        if (stopSpeaking()) return;
        if ("home".equals(AppState.currentScreen)) {
            // a second back press within two seconds closes the app
            if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
                PromoCardFragment.dismissHangmanPromo(this);
                finish();
            } else {
                showToast("Tap back again to exit");
            }
            lastBackPressTime = System.currentTimeMillis();
        } else {
            openFragment("home");
        }
    }

    /**
     * Dark theme is kept only while AppState.isTrial is true; otherwise the stored setting is
     * rewritten to light, so onResume's comparison with AppState.isDisplayed stays consistent.
     */
    public void applyTheme() {
        AppState.isDisplayed = PreferencesHelper.getInstance(this).isDarkTheme();
        // if the app is not trial and the current setting is dark
        if (!AppState.isTrial && AppState.isDisplayed) {
            // force light theme
            AppState.isDisplayed = false;
            PreferencesHelper.getInstance(this).setDarkTheme(false);
        }
        // setDefaultNightMode is process-wide, and it runs before super.onCreate so the first
        // inflation already uses the chosen mode.
        if (AppState.isDisplayed) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void refreshContent(boolean state) {
        super.refreshContent(state);
        // While the promo card is showing, the home reload and the ad refresh are both skipped.
        if (PromoCardFragment.cardShown) return;
        if ("home".equalsIgnoreCase(AppState.currentScreen)) openFragment("home");
        adListener = null;
        scheduleAdRefresh();
    }

    /**
     * Any value other than "categories" shows HomeFragment, yet AppState.currentScreen and the
     * fragment tag keep the value passed in. AppState.currentScreen is updated even when the activity
     * is finishing and no transaction runs.
     */
    public void openFragment(String screen) {
        Fragment fragment;
        switch (screen) {
            case "categories":
                setToolbarTitle("Categories");
                fragment = new PracticeTabsFragment();
                break;
            default:
                setToolbarTitle("Questionary");
                fragment = new HomeFragment();
                break;
        }
        AppState.currentScreen = screen;
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // The tag is the screen string, which can differ from the fragment class for values
            // other than "categories".
            transaction.replace(R.id.fragmentContainer, fragment, screen);
            // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made
            // at that point can be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppState.isTrial holds the value of isPro(), and it must be set before applyTheme reads
        // it.
        AppState.isTrial = PreferencesHelper.getInstance(this).isPro();
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // enable/show the left icon (another icon can be set here)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefs.getInt("questions_count", 0);
        PreferencesHelper.getInstance(this).getFavorites();

        // Initializes Mobile Ads with the app id stored in string resources.
        MobileAds.initialize(this, getResources().getString(R.string.test_ad_app_id));

        RemoteConfigSetup.initRemoteConfig();
        NotifScheduler.from(this).schedule();
        // Only on a fresh start; after recreation the fragment manager restores the previous
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            openFragment("home");
        }
        AnalyticsEvents.logOtherApps(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.action_settings:
                intent = new Intent();
                intent.setClass(this, SetPreferenceActivity.class);
                startActivityForResult(intent, 1);
                AnalyticsEvents.logActionMenu(this, "settings");
                return true;
            case R.id.action_share:
                AppHelper.from(this).shareApp("com.prinenex.questionprompt");
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                AnalyticsEvents.logActionMenu(this, "about");
                return true;
            case R.id.action_changelog:
                Navigator.from(this).openChangelog();
                AnalyticsEvents.logActionMenu(this, "changelog");
                return true;
            // Id 124 is the "Buy pro" item that onPrepareOptionsMenu adds at runtime, so it has no
            // resource id.
            case 124:
                Navigator.from(this).showBuyPro(this, "clicked_menu");
                AnalyticsEvents.logActionMenu(this, "buy pro");
                return true;
            case 125:
                restorePurchases("premium");
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown; the findItem check keeps the item
        // from being added twice.
        if (!AppState.isTrial && menu.findItem(124) == null) {
            menu.add(0, 124, 0, "Buy pro");
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting may have changed in SetPreferenceActivity; recreate runs onCreate again, and
        // that applies the new theme.
        if (PreferencesHelper.getInstance(this).isDarkTheme() != AppState.isDisplayed) {
            recreate();
        }
        scheduleAdRefresh();
        if (AppState.refreshHome) {
            AppState.refreshHome = false;
            openFragment("home");
        }
        // One-shot: the flag is cleared after offering the rating dialog so later resumes skip it.
        if (RatingDialog.enabled) {
            showRatingDialog(false);
            RatingDialog.enabled = false;
        }
    }

    /**
     * AppState.currentScreen becomes "questions_list", so the next back press returns home. Unlike
     * openFragment, commit() here throws IllegalStateException if called after the state has been
     * saved.
     */
    public void openQuestionsList(String index, String selectionType) {
        AppState.currentScreen = "questions_list";
        setToolbarTitle(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragmentContainer, QuestionListFragment.newInstance(index, selectionType), "questions_list");
        transaction.commit();
    }

    /**
     * Shows the activity's tab bar for the practice tabs; BaseActivity.onResume hides it on other
     * screens.
     */
    public void prepareTabs() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
    }
}
