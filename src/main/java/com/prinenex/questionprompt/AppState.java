package com.prinenex.questionprompt;

// to keep track on some settings that may not be persisted
public class AppState {
	/**
	 * These are static fields: each process start resets them, for example soundEnabled back to
	 * true.
	 */
	public static boolean isTrial, isLoggedIn;
	public static boolean isFirstRun, isRated, isDisplayed;
	public static int launchCount;
	public static boolean soundEnabled = true;
	public static boolean vibrateEnabled = true;
	public static int hintCount;
	public static String promoText = "";
	public static boolean isPromoShown;
	public static String price = "U$3,00";
	public static String sku;
}
