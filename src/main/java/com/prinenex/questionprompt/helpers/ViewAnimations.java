package com.prinenex.questionprompt.helpers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class ViewAnimations {

    /**
     * Rotates the icon half a turn around its centre: 0 to 180 when expanded, 180 to 0 otherwise.
     * When animate is false the duration is 0, so the icon jumps straight to its end angle.
     */
    public static void rotateUp(View icon, boolean expanded, boolean animate) {

        final RotateAnimation rotateAnim = new RotateAnimation(
                expanded ? 0.0f : 180.0f, expanded ? 180.0f : 0.0f,
                icon.getWidth() / 2.0f, icon.getHeight() / 2.0f);

        rotateAnim.setDuration(animate ? 300 : 0);
        // Fill-after keeps the final angle; without it the icon snaps back once the animation
        // ends.
        rotateAnim.setFillAfter(true);

        icon.startAnimation(rotateAnim);
    }

    /**
     * Mirror of rotateUp: expanded runs 180 to 0.
     */
    public static void rotateDown(View icon, boolean expanded, boolean animate) {

        final RotateAnimation rotateAnim = new RotateAnimation(
                expanded ? 180.0f : 0.0f, expanded ? 0.0f : 180.0f,
                icon.getWidth() / 2.0f, icon.getHeight() / 2.0f);

        rotateAnim.setDuration(animate ? 300 : 0);
        rotateAnim.setFillAfter(true);

        icon.startAnimation(rotateAnim);
    }

    public static void fadeIn(View view) {
        // Runs only while hidden, so repeated calls do not restart the fade.
        if (view.getVisibility() != View.VISIBLE) {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(500);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }
}
