/*
 * Starts the app's screens and dialogs from the one Context given to from(): the auth and
 * changelog screens, the answers list behind a sign-in check, the fullscreen question viewer with
 * its selection extras, and the pro-purchase dialog. openAnswers and showBuyPro cast their context
 * or activity to BaseActivity, so they must be called from one.
 */
package com.prinenex.questionprompt.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.activity.AnswersListActivity;
import com.prinenex.questionprompt.activity.AuthActivity;
import com.prinenex.questionprompt.activity.BaseActivity;
import com.prinenex.questionprompt.activity.ChangelogActivity;
import com.prinenex.questionprompt.activity.QuestionsFullscreenActivity;
import com.prinenex.questionprompt.dialog.PremiumDialogFragment;
import com.prinenex.questionprompt.dialog.RatingDialog;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;

public class Navigator {

    private final Context context;

    private Navigator(Context context) {
        this.context = context;
    }

    public static Navigator from(Context context) {
        return new Navigator(context);
    }

    public void openAuth() {
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    public void openChangelog() {
        context.startActivity(new Intent(context, ChangelogActivity.class));
    }

    public void openAnswers(int questionId, String type, boolean displayQuestion) {
        // When no user is signed in, requireSignIn already shows its own sign-in toast; the else
        // branch then opens auth and adds a second, longer toast through the BaseActivity.
        boolean signedIn = AppHelper.requireSignIn(context, true);
        if (signedIn) {
            // AnswersListActivity receives the question id, the type string and whether to display
            // the question itself under these extra keys.
            Intent intentAnswers = new Intent(context, AnswersListActivity.class)
                    .putExtra("question_id", questionId)
                    .putExtra("type", type)
                    .putExtra("display_question", displayQuestion);
            context.startActivity(intentAnswers);
        } else {
            openAuth();
            ((BaseActivity) context).showToast("Please link to your Facebook account to be able to post and read other users answers.");
        }
    }

    public void openFullscreen(String selectionName, String selectionType, String filterText, int index, int level) {
        // RatingDialog.enabled is a static flag set to true on every call before the viewer opens;
        // nothing here clears it.
        RatingDialog.enabled = true;
        // The receiving screen must read these same keys.
        context.startActivity(new Intent(context, QuestionsFullscreenActivity.class)
                .putExtra("selection_name", selectionName)
                .putExtra("selection_type", selectionType)
                .putExtra("filter_text", filterText)
                .putExtra("level", level)
                .putExtra("index", index));
    }

    /**
     * The activity must be a BaseActivity. The open event is logged with the stored offer type
     * before the dialog is shown.
     */
    public void showBuyPro(Activity activity, String placement) {
        String type = PreferencesHelper.getInstance(activity).getOfferType();

        AnalyticsEvents.logBuyProDialogOpen(activity, type, placement);

        PremiumDialogFragment dialog = new PremiumDialogFragment();
        // The fragment manager comes from the cast, which is why the activity must be a
        // BaseActivity; the tag "buy pro dialog" names the fragment within it.
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "buy pro dialog");
    }
}
