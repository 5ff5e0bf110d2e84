package com.prinenex.questionprompt.helpers;

import android.content.Context;

public class AlertHelper {

    final static String TAG = AlertHelper.class.getSimpleName() + "devtag";

    /**
     * Shows a dialog with the given title and message and an "ok" action that has no listener.
     */
    public static void showAlert(Context context, String title, String message) {
        androidx.appcompat.app.c_2.a_2 alert = new androidx.appcompat.app.c_2.a_2(context);
        alert.b(title);
        alert.a(message);
        alert.c("ok", null);
        alert.a().show();
    }
}
