/*
 * Reads and writes app settings in the default SharedPreferences: the theme, favorites, the
 * expanded state of each tab, a word count, the pro flag and a timed one-time offer. Each call to
 * getInstance builds a new helper over the same preferences, and every write uses apply(). For the
 * offer, activateOneTimeOffer stores an end time two hours ahead and
 * getOneTimeOfferRemainingMillis measures it against the current time. isEligibleToDiscount
 * combines the activated flag, the pro flag and the 50-word threshold counted by
 * incrementTotalWords.
 */
package com.prinenex.questionprompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PreferencesHelper {
    private static final String TAG = "PreferencesHelper";
    private final SharedPreferences prefs;

    private PreferencesHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferencesHelper getInstance(Context context) {
        return new PreferencesHelper(context);
    }

    public void setProPromoVersion(boolean isProPromoVersion) {
        prefs.edit().putBoolean("is_pro_promo_version", isProPromoVersion).apply();
    }

    public void setPro(boolean isPro) {
        prefs.edit().putBoolean("isPro", isPro).apply();
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme_pref", false);
    }

    public ArrayList<String> getFavorites() {
        ArrayList<String> favorites = new ArrayList<>();
        Set<String> set = prefs.getStringSet("favorites_list", null);
        // A missing key yields null, which becomes an empty list here.
        if (set != null) {
            favorites.addAll(set);
        }
        return favorites;
    }

    public int getAppVersion() {
        return prefs.getInt("app_version", 0);
    }

    public String getLocale() {
        return prefs.getString("locale_pref", "1");
    }

    public long getOneTimeOfferEndsInMillis() {
        // This is 0 when the end time was never stored, which makes the remaining time equal to
        // minus the current time.
        return prefs.getLong("pref_one_time_offer_ends_in_millis", 0);
    }

    public long getOneTimeOfferRemainingMillis() {
        DateTime now = new DateTime();
        // The result is negative once the end time has passed, for example -5000 when the offer
        // ended five seconds ago.
        final long remainingMillis = getOneTimeOfferEndsInMillis() - now.getMillis();

        return remainingMillis;
    }

    public boolean shouldShowHangman() {
        return prefs.getBoolean("show_hangman", true);
    }

    public int getTotalWords() {
        return prefs.getInt("total_words", 0);
    }

    public void incrementTotalWords() {
        int totalWords = getTotalWords();
        // For example, 49 becomes 50, which is the threshold at which isEligibleToDiscount and
        // getOfferType change their result.
        totalWords = totalWords + 1;

        prefs.edit().putInt("total_words", totalWords).apply();
    }

    public boolean isEligibleToDiscount() {
        // For example, with the offer still activated, isPro false and 50 words, the result is
        // true; with 49 words, or once isPro is true, it is false.
        final boolean isElegibleToDiscount = isOneTimeOfferActivated() && !isPro() && getTotalWords() >= 50;

        Log.d(TAG, "IAP oneTimeOffer - isElegibleToDiscount()? " + isElegibleToDiscount);

        return isElegibleToDiscount;
    }

    public String getOfferType() {
        // 49 words gives "fresh" and 50 or more gives "mature", the same cut-off used by
        // isEligibleToDiscount.
        if (getTotalWords() < 50) {
            return "fresh";
        } else {
            return "mature";
        }
    }

    public boolean isOneTimeOfferEnding() {
        // True only while more than 1000 ms of the offer window remain; it is false before any
        // window has been stored and after the window ends.
        return getOneTimeOfferRemainingMillis() > 1000;
    }

    public boolean isPro() {
        return prefs.getBoolean("isPro", false);
    }

    public void resetOneTimeOffer() {
        prefs.edit().putBoolean("was_one_time_offer_activated", false).apply();
    }

    public void setDarkTheme(boolean isDarkTheme) {
        prefs.edit().putBoolean("dark_theme_pref", isDarkTheme).apply();
    }

    public void setAppVersion(int version) {
        prefs.edit().putInt("app_version", version).apply();
    }

    public boolean isOneTimeOfferActivated() {
        // Defaults to true, so the offer counts as activated until resetOneTimeOffer stores false.
        return prefs.getBoolean("was_one_time_offer_activated", true);
    }

    public void setShowHangman(boolean showHangman) {
        prefs.edit().putBoolean("show_hangman", showHangman).apply();
    }

    public void setFavorites(ArrayList<String> favorites) {
        // The list is copied into a set, so duplicates collapse and order is lost; getFavorites
        // later returns the items in set order.
        final HashSet<String> set = new HashSet<>(favorites);
        prefs.edit().putStringSet("favorites_list", set).apply();
    }

    public boolean isVolumeAdjust() {
        return prefs.getBoolean("volume_adjust_pref", true);
    }

    public void setExpanded(int tabNumber, boolean isExpanded) {
        prefs.edit().putBoolean(getExpandedKey(tabNumber), isExpanded).apply();
    }

    public boolean isExpanded(int tabNumber) {
        // A tab with no stored value counts as expanded.
        return prefs.getBoolean(getExpandedKey(tabNumber), true);
    }

    public void setOneTimeOfferEndsInMillis(long millis) {
        prefs.edit().putLong("pref_one_time_offer_ends_in_millis", millis).apply();
    }

    public void activateOneTimeOffer() {
        // A new window starts only when none is running (1000 ms or less left), so an active offer
        // is never extended. Two hours is 7,200,000 ms added to now.getMillis().
        if (isOneTimeOfferActivated() && getOneTimeOfferRemainingMillis() <= 1000) {
            DateTime now = new DateTime();
            setOneTimeOfferEndsInMillis(now.getMillis() + TimeUnit.HOURS.toMillis(2)); // 2 hours
        }
    }

    private String getExpandedKey(int tabNumber) {
        String key;
        if (tabNumber == 1) {
            key = "modals_expanded";
        } else if (tabNumber == 2) {
            key = "conditionals_expanded";
        } else if (tabNumber == 3) {
            key = "quantifiers_expanded";
        } else if (tabNumber == 4) {
            key = "others_expanded";
        } else {
            // Any number other than 1 to 4, such as 0 or 5, falls through to this key.
            key = "question_words_expanded";
        }
        return key;
    }
}
