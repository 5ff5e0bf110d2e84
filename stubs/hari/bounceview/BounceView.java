// Stand-in for hari BounceView (not served): the view scales down while pressed and back when released.
package hari.bounceview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class BounceView {

    private static final float PUSHED_SCALE = 0.9f;
    private static final long DURATION = 100;

    private BounceView() {
    }

    /** Touches still reach the view, so its clicks work as before. */
    @SuppressLint("ClickableViewAccessibility")
    public static BounceView addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(PUSHED_SCALE).scaleY(PUSHED_SCALE).setDuration(DURATION).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
            }
            return false;
        });
        return new BounceView();
    }
}
