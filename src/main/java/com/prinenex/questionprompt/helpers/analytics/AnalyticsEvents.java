/*
 * Gives each app event a static method that formats its parameters as name=value pairs after the
 * event name and writes one info line to the log. No method uses its Context argument. Events
 * without parameters skip the formatter and log only the name.
 */
package com.prinenex.questionprompt.helpers.analytics;

import android.content.Context;
import android.util.Log;

/**
 * App events. No analytics service is available, so each event is written with its parameters
 * to the Android log under TAG. The context is taken so callers stay the same if a service is
 * added.
 */
public class AnalyticsEvents {

    /**
     * Filtering the log by this tag shows only these event lines.
     */
    public static final String TAG = "AnalyticsEvents";

    private static void log(String event, String params) {
        // A single space separates the name from the parameters, e.g. logRatingScreen(context,
        // "close", 4) writes "rating_screen action=close rating=4".
        Log.i(TAG, event + " " + params);
    }

    public static void logCustomEvent(Context context, String event, String value) {
        // The caller chooses the event name here, while the other methods use fixed names; a null
        // value is written as "value=null".
        log(event, "value=" + value);
    }

    public static void logEventNoParams(Context context, String event) {
        // Logs the bare name, with no trailing space as log would add for empty parameters.
        Log.i(TAG, event);
    }

    public static void logBugEvent(Context context, String description) {
        log("bug", "description=" + description);
    }

    public static void logActionMenu(Context context, String item) {
        log("action_menu", "item=" + item);
    }

    public static void logOtherApps(Context context) {
        // Same bare form as logEventNoParams, with the name fixed.
        Log.i(TAG, "other_apps");
    }

    public static void logHomeScreenSelection(Context context, String selection) {
        log("home_screen_selection", "selection=" + selection);
    }

    public static void logQuestionNavigation(Context context, String action, String selection) {
        // Two pairs on one line, e.g. "question_navigation action=next selection=random".
        log("question_navigation", "action=" + action + " selection=" + selection);
    }

    public static void logAboutScreen(Context context, String action) {
        log("about_screen", "action=" + action);
    }

    public static void logRatingScreen(Context context, String action, int rating) {
        log("rating_screen", "action=" + action + " rating=" + rating);
    }

    public static void logBuyProDialogOpen(Context context, String offerType, String placement) {
        // Both values are written as given, so a null shows as the word null.
        log("buy_pro_dialog_open", "offer_type=" + offerType + " placement=" + placement);
    }

    public static void logBuyProScreen(Context context, String action) {
        log("buy_pro_screen", "action=" + action);
    }

    public static void logBuyProScreenOpen(Context context, String result) {
        log("buy_pro_screen_open", "result=" + result);
    }

    public static void logClickCheckPrice(Context context, String offerType) {
        log("click_check_price", "offer_type=" + offerType);
    }
}
