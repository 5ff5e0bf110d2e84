/*
 * Shows a dialog with the given title and message and a single "ok" button whose null listener
 * just dismisses it.
 */
package com.prinenex.questionprompt.helpers;

import android.content.Context;

public class AlertHelper {

    final static String TAG = AlertHelper.class.getSimpleName() + "devtag";

    public static void showAlert(Context context, String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("ok", null);
        alert.create().show();
    }
}
