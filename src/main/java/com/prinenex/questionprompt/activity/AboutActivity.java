/*
 * Shows an about screen with a feedback email action, a privacy policy link, a developer page
 * link, a list of app cards, and license cards inside a collapsible details section. onCreate
 * wires every click handler and builds the cards through addAppCard and addLicenseCard, each of
 * which inflates a card layout into a container found by id. The actionTaken flag is set by the
 * email, privacy policy, developer page and app download actions, and onDestroy reads it to log
 * "No action" when none of them ran. The expanded flag is flipped by the expand header and applied
 * to the views by updateExpandState.
 */
package com.prinenex.questionprompt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.LayoutInflaterCompat;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AlertHelper;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.ViewAnimations;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

public class AboutActivity extends AppCompatActivity {

    private TextView expandLabel, expandHint;
    private LinearLayout detailsLayout;
    private ScrollView scrollView;
    /**
     * Set to true by each outbound action; onDestroy logs "No action" only while it is still
     * false.
     */
    private boolean actionTaken = false;
    /**
     * Starts false to match the collapsed state that onCreate sets on the details layout and hint
     * text.
     */
    private boolean expanded = false;

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables
        // referenced from resources can be loaded by AppCompat for every screen built by this
        // class.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Applies the expanded flag to the views: the details layout is shown or hidden, the hint text
     * is swapped and the label is rotated with animation; then, in both branches, a scroll to the
     * bottom is queued.
     */
    private void updateExpandState() {
        if (expanded) {
            detailsLayout.setVisibility(View.VISIBLE);
            expandHint.setText("click to hide");
            ViewAnimations.rotateUp(expandLabel, true, true);
        }
        else {
            detailsLayout.setVisibility(View.GONE);
            expandHint.setText("click to expand");
            ViewAnimations.rotateUp(expandLabel, false, true);
        }

        // Posted instead of called directly so the scroll runs after the visibility change has
        // been laid out; scrolling at once would measure the old content height and stop short of
        // the newly shown license cards.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit transition pair as the home button in onOptionsItemSelected, so both
        // ways of leaving look alike.
        overridePendingTransition(2130772004, 2130772005);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflater factory is installed before super.onCreate and setContentView, so the views
        // inflated from activity_about pass through it; installing it after inflation would not
        // affect views that already exist.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new com.mikepenz.iconics.context.IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Enter transition; its second resource is the same one the exit transitions use as their
        // first.
        overridePendingTransition(2130772003, 2130772004);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("About (v1.7.9)");

        // for scroll to bottom
        scrollView = findViewById(R.id.scrollView);

        expandLabel = findViewById(R.id.expand_label);
        expandHint = findViewById(R.id.expand_hint);
        LinearLayout sendEmailLayout = findViewById(R.id.send_email_layout);
        RelativeLayout expandLayout = findViewById(R.id.expand_layout);
        detailsLayout = findViewById(R.id.details_layout);
        ImageView devPage = findViewById(R.id.visit_dev_page);
        TextView privacyPolicy = findViewById(R.id.tv_privacy);

        sendEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionTaken = true;
                AnalyticsEvents.logAboutScreen(AboutActivity.this, "Email developer");
                AppHelper.from(AboutActivity.this).sendFeedbackEmail();
            }
        });
        // The details section starts collapsed, matching expanded being false, so the first tap on
        // the header expands it.
        detailsLayout.setVisibility(View.GONE);
        expandHint.setText("click to expand");
        // Each tap flips the flag and reapplies it, so taps alternate between showing and hiding
        // the details.
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                updateExpandState();
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionTaken = true;
                AnalyticsEvents.logAboutScreen(AboutActivity.this, "Visit privacy policy");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/policy")));
            }
        });
        devPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the email and privacy handlers, this one opens the page before setting
                // the flag and logging.
                AppHelper.from(AboutActivity.this).openUrl("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                actionTaken = true;
                AnalyticsEvents.logAboutScreen(AboutActivity.this, "Visit dev page");
            }
        });

        // featured apps
        if (!AppHelper.from(this).isPackageInstalled("com.example.hangmanmaster"))
            addAppCard("Hangman Masters", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_hangman), "com.example.hangmanmaster");
        if (!AppHelper.from(this).isPackageInstalled("com.example.esldailyshot"))
            addAppCard("English Pills", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_pills), "com.example.esldailyshot");
        if (!AppHelper.from(this).isPackageInstalled("com.example.tspeak"))
            addAppCard("Quick Pronunciation", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_tspeak), "com.example.tspeak");
        if (!AppHelper.from(this).isPackageInstalled("com.example.onlyjokes"))
            addAppCard("Only Jokes", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_jokes), "com.example.onlyjokes");
        if (!AppHelper.from(this).isPackageInstalled("com.example.quickvocabnotes"))
            addAppCard("Quick Vocabulary", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_notes), "com.example.quickvocabnotes");
        if (!AppHelper.from(this).isPackageInstalled("com.example.englishcommunityhub"))
            addAppCard("English Hub", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_hub), "com.example.englishcommunityhub");

        // installed apps
        if (AppHelper.from(this).isPackageInstalled("com.example.hangmanmaster"))
            addAppCard("Hangman Masters", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_hangman), "com.example.hangmanmaster");
        // This second pass adds the same six apps only when they are installed, so every card for
        // an app that is not installed comes before every installed one; each app gets exactly one
        // card as long as its installed state does not change between the two checks.
        if (AppHelper.from(this).isPackageInstalled("com.example.esldailyshot"))
            addAppCard("English Pills", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_pills), "com.example.esldailyshot");
        if (AppHelper.from(this).isPackageInstalled("com.example.tspeak"))
            addAppCard("Quick Pronunciation", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_tspeak), "com.example.tspeak");
        if (AppHelper.from(this).isPackageInstalled("com.example.onlyjokes"))
            addAppCard("Only Jokes", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_jokes), "com.example.onlyjokes");
        if (AppHelper.from(this).isPackageInstalled("com.example.quickvocabnotes"))
            addAppCard("Quick Vocabulary", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_notes), "com.example.quickvocabnotes");
        if (AppHelper.from(this).isPackageInstalled("com.example.englishcommunityhub"))
            addAppCard("English Hub", androidx.core.content.ContextCompat.getDrawable(this, R.drawable.app_hub), "com.example.englishcommunityhub");

        // licences
        addLicenseCard("Android Iconics", "Copyright (c) 2016 Alex Sample", getString(R.string.licence));
        // Both license cards use the same licence string and are appended to details_layout, so
        // they only become visible once the details section is expanded.
        addLicenseCard("Android Checkout", "Copyright (c) 2016 Robin Sample", getString(R.string.licence));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged once per destroy, and only when no outbound action ran while the screen was open.
        if (!actionTaken)
            AnalyticsEvents.logAboutScreen(this, "No action");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the screen with the same exit transition as the back
            // button.
            case android.R.id.home:
                finish();
                overridePendingTransition(2130772004, 2130772005);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the store page for the package, marks an action as taken and logs "Download " followed
     * by the package name, for example "Download com.example.tspeak".
     */
    private void downloadApp(String packageName) {
        AppHelper.from(this).openPlayStore(packageName, false);
        actionTaken = true;
        AnalyticsEvents.logAboutScreen(this, "Download " + packageName);
    }

    /**
     * Builds one app card showing the given icon and name and adds it to the end of featured_apps;
     * the package is captured as final so the click handler can pass it to downloadApp.
     */
    private void addAppCard(String appName, Drawable appIcon, final String appPackage) {
        LinearLayout appsLayout = findViewById(R.id.featured_apps);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent but not attached, so the parent supplies layout params while
        // the card itself is returned; the findViewById calls and the explicit addView below rely
        // on getting the card rather than the parent.
        View card = inflater.inflate(R.layout.card_app, appsLayout, false);

        CardView cardLayout = card.findViewById(R.id.card_view);
        ImageView appIconView = card.findViewById(R.id.ic_icon);
        TextView appNameView = card.findViewById(R.id.tv_option_label);

        appIconView.setImageDrawable(appIcon);
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApp(appPackage);
            }
        });
        appNameView.setText(appName);

        appsLayout.addView(card);
    }

    /**
     * Builds a license card with the library name, author line and a "Read licence" link that
     * opens an alert titled with the library name and showing licenseText, then appends it to the
     * collapsible details layout.
     */
    private void addLicenseCard(final String appName, String authorName, final String licenseText) {
        LinearLayout licenseLayout = findViewById(R.id.details_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View card = inflater.inflate(R.layout.card_licence, licenseLayout, false);

        TextView appNameView = card.findViewById(R.id.tv_app_name);
        TextView authorNameView = card.findViewById(R.id.tv_author_name);
        TextView readLink = card.findViewById(R.id.tv_license_link);

        // create clickable span
        SpannableString ss = new SpannableString("Read licence");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AlertHelper.showAlert(AboutActivity.this, appName, licenseText);
            }
        };
        // The span covers the whole string from 0 to its length, so a tap anywhere on "Read
        // licence" opens the alert.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView draws the span but never delivers taps to its
        // onClick.
        readLink.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE buffer type keeps the clickable span attached to the displayed text.
        readLink.setText(ss, TextView.BufferType.SPANNABLE);
        appNameView.setText(appName);
        authorNameView.setText(authorName);

        licenseLayout.addView(card);
    }
}
