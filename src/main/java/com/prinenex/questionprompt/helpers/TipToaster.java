package com.prinenex.questionprompt.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Gesture tips for the full-screen questions. Each flag stays true until the user has made that
 * gesture once; the flags are static, so they last for the process and start true again on the
 * next start.
 */
public class TipToaster {

    public static boolean showNavigationTip = true;
    public static boolean showZoomTip = true;
    public static boolean showRandomTip = true;

    private final Context context;

    private TipToaster(Context context) {
        this.context = context;
    }

    public static TipToaster create(Context context) {
        return new TipToaster(context);
    }

    /**
     * Called with "swipe" on each move to another question. Shows one toast listing every tip whose
     * gesture has not been used yet, and nothing once all three have been used.
     */
    public void showTip(String occasion) {
        StringBuilder tips = new StringBuilder();
        if (showNavigationTip)
            addLine(tips, "Tip: swipe left or right to move between questions");
        if (showZoomTip)
            addLine(tips, "Tip: pinch to zoom the question");
        if (showRandomTip)
            addLine(tips, "Tip: swipe up for a random question");
        if (tips.length() > 0)
            Toast.makeText(context, tips.toString(), Toast.LENGTH_LONG).show();
    }

    private static void addLine(StringBuilder tips, String tip) {
        if (tips.length() > 0)
            tips.append("\n");
        tips.append(tip);
    }
}
