/*
 * Asks for a star rating once the app has been used for a while, then routes the user to a store
 * review or a feedback email depending on the score. onLaunch builds the dialog and decides
 * whether to show it. It decides from a launch counter, a first-launch time and a disabled flag,
 * all kept in the package-named SharedPreferences. Button presses go to onClick, which opens
 * promptReview or promptFeedback, sets the disabled flag, or resets the counter. The follow-up
 * dialogs read ratingBar, so buildDialog must have run before any of them.
 */
package com.prinenex.questionprompt.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

public class RatingDialog implements DialogInterface.OnClickListener  {

    /**
     * Static switch checked only in the counter path of onLaunch. While it is false, the dialog
     * shows only for an instance created with alwaysShow.
     */
    public static boolean enabled;

    private final Context context;
    private final Activity activity;
    private final SharedPreferences preferences;

    private RatingBar ratingBar;

    // Default settings
    private boolean alwaysShow = false;
    private String titleText = null;
    private String messageText = null;
    private int accentColor;
    /**
     * Ratings below this go to the feedback prompt: 3.5 stars asks for an email, while 4 or more
     * asks for a store review.
     */
    private int minRating = 4;

    private AlertDialog dialog;

    public RatingDialog(Context context, Activity activity, boolean alwaysShow) {
        this.activity = activity;
        this.context = context;
        this.alwaysShow = alwaysShow;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Tries the store app's market URI first and falls back to the web page when no activity can
     * handle it.
     */
    private void openStore() {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void sendFeedbackEmail() {
        // SENDTO with a mailto URI limits the chooser to email apps. The subject and body are
        // URI-encoded, and the body starts with the current star rating.
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
        String title = context.getResources().getString(R.string.report_title);
        title += " v1.7.9";
        sendEmail.setData(Uri.parse
                ("mailto:" + Uri.encode("developer@mail.example") + "?subject=" + Uri.encode(title)
                        + "&body=" + Uri.encode("Rating: " + ratingBar.getRating() + "\nMessage:\n\n ")));
        context.startActivity(Intent.createChooser(sendEmail, "Send mail..."));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Both branches set the disabled flag, so after OK, onLaunch never shows the
                // dialog again unless alwaysShow is set.
                if(ratingBar.getRating() < minRating) {
                    promptFeedback();
                    disableRating(); // So user doesn't get rating notification ever again.
                }
                else {
                    promptReview();
                    disableRating();
                    this.dialog.hide();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Only the counter is cleared, not the first-launch time, so NOT NOW puts off the
                // next prompt until minimumLaunches more launches are counted.
                AnalyticsEvents.logRatingScreen(context, "not now", -1);
                // Clears the first count
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("first_launch_count", 0);
                editor.apply();

                this.dialog.hide();
                break;
            // NEVER leaves the counters as they are; the disabled flag alone stops onLaunch before
            // it reads them.
            case DialogInterface.BUTTON_NEUTRAL: // Button in the middle
                AnalyticsEvents.logRatingScreen(context, "never", -1);
                // User button for no
                disableRating(); // So user doesn't get rating notification ever again.
                this.dialog.hide();
        }
    }

    private void buildDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The activity's root view only supplies layout parameters; attachToRoot is false, so the
        // builder attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_star_rating,
                activity.findViewById(R.id.root), false);

        // Message to inform user
        String title = titleText;

        // No setters for the title or message exist, so these null checks always select the
        // built-in texts.
        if(title == null)
            title = "How would you rate your experience so far?";

        String message = messageText;
        if(message == null)
            message = "This will help us improve the app so you can enjoy " +
                    "it even more.";

        TextView messageTextView = v.findViewById(R.id.dialog_rating_message);
        messageTextView.setText(message);

        ratingBar = v.findViewById(R.id.dialog_rating_stars);

        accentColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layers 1 and 2 of the bar's progress drawable are tinted with the accent colour; the
        // cast assumes that drawable is a LayerDrawable.
        stars.getDrawable(1).setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

        builder.setTitle(title);
        builder.setView(v);
        // Not cancelable, so a back press or an outside touch can't close it; the user must pick
        // one of the three buttons.
        builder.setCancelable(false);

        builder.setNegativeButton("NOT NOW", this);
        builder.setPositiveButton("OK", this);
        builder.setNeutralButton("NEVER", this);

        dialog = builder.create();
    }

    private void disableRating() {
        // Uses the same package-named preferences file as the constructor, so onLaunch sees the
        // flag.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("disabled", true);
        editor.apply();
    }

    private void promptFeedback() {
        final AlertDialog feedbackDialog = new AlertDialog.Builder(context).create();
        feedbackDialog.setTitle("Share your thoughts");
        feedbackDialog.setMessage("Would you like to tell the developer how this app could be improved? It would be greatly appreciated.");
        feedbackDialog.setButton(DialogInterface.BUTTON_POSITIVE, "GO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.logRatingScreen(context, "emailing", (int) ratingBar.getRating());
                        sendFeedbackEmail();
                        dialog.dismiss();
                    }
                });
        feedbackDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO, THANKS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.logRatingScreen(context, "not emailing", (int) ratingBar.getRating());
                        dialog.dismiss();
                    }
                });
        feedbackDialog.show();
    }

    private void promptReview() {
        final AlertDialog reviewDialog = new AlertDialog.Builder(context).create();
        reviewDialog.setTitle("Share your thoughts");
        reviewDialog.setMessage("Would you review the app on Google Play to let other users know what you love about it?");
        reviewDialog.setButton(DialogInterface.BUTTON_POSITIVE, "GO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.logRatingScreen(context, "google play", (int) ratingBar.getRating());
                        openStore();
                        dialog.dismiss();
                    }
                });
        reviewDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO, THANKS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.logRatingScreen(context, "not google play", (int) ratingBar.getRating());
                        dialog.dismiss();
                    }
                });
        reviewDialog.show();
    }

    public void onLaunch(int minimumLaunches) {

        // The dialog is rebuilt on every call, replacing the previous one, even when it ends up
        // not being shown.
        buildDialog();

        if(alwaysShow) {
            dialog.show();
            return;
        }

        if(preferences.getBoolean("disabled", false))
            return;

        SharedPreferences.Editor editor = preferences.edit();

        // The counter grows on every launch after the disabled check, including during the waiting
        // period. With minimumLaunches 5 and six launches in the first three days, the first
        // launch after that counts 7 and shows the dialog if enabled is true.
        int launchCount = preferences.getInt("first_launch_count", 0) + 1;
        editor.putInt("first_launch_count", launchCount);

        Long dateFirstLaunch = preferences.getLong("first_launch_date", 0);
        // Zero means no first launch is recorded yet. Zero is also written back after a showing,
        // which restarts the wait from the next launch.
        if(dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("first_launch_date", dateFirstLaunch);
        }

        long minTime = 259200000; // 3 days

        // Inside the waiting period, the updated counter and date are saved and nothing is shown.
        if(System.currentTimeMillis() < dateFirstLaunch + minTime) {
            editor.apply();
            return;
        }

        if(launchCount >= minimumLaunches && enabled) {
            dialog.show();
            // Resetting both values after a showing means the next prompt again needs three days
            // from a new first launch and minimumLaunches launches.
            editor.putInt("first_launch_count", 0);
            editor.putLong("first_launch_date", 0);
        }
        editor.apply();
    }
}
