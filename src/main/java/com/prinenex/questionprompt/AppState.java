package com.prinenex.questionprompt;

// to keep track on some settings that may not be persisted
public class AppState {
	/**
	 * These are static fields: each process start resets them, for example interruptHintPending back
	 * to true.
	 */
	public static boolean isTrial, isLoggedIn;
	public static boolean refreshHome, autoVolume, isDisplayed;
	public static int reputation;
	public static boolean interruptHintPending = true;
	public static boolean volumeHintPending = true;
	public static int answersCount;
	public static String promoText = "";
	public static boolean isPromoShown;
	public static String price = "U$3,00";
	public static String currentScreen;
}
