/*
 * Runs as the weekly WorkManager job and posts a "Question of the week" notification. It picks a
 * question id from R.array.faq_post_ids by the current week of the year, loads that question
 * through AppHelper.loadQuestion, and builds a notification whose tap reopens MainActivity. On
 * Android O and later it also creates the channel the notification posts to, and it logs an
 * analytics event at the end.
 */
package com.prinenex.questionprompt.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import com.prinenex.questionprompt.R;

import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;
import com.prinenex.questionprompt.models.QuestionModel;

import java.util.Calendar;

public class NotifWorker extends Worker {

    /**
     * Static and shared by all workers: it goes into the tap intent and prefixes the analytics
     * event name.
     */
    public static String message = "";

    public NotifWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    private void showNotification() {
        Calendar cal = Calendar.getInstance();
        int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
        // WEEK_OF_YEAR is used directly as the array index, so week 10 reads index 10 and the
        // array needs an entry for every value that field can take.
        int questionId = getApplicationContext().getResources().getIntArray(R.array.faq_post_ids)[weekOfYear];
        QuestionModel question = AppHelper.from(getApplicationContext()).loadQuestion(questionId);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("NotificationMessage", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent each week and
        // refreshes its extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder and the channel created below share the id "10001"; on Android O and later a
        // notification is shown only once its channel exists.
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(getApplicationContext(), "10001");

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle("Question of the week:");
        builder.setColor(getApplicationContext().getResources().getColor(R.color.notif_accent));

        androidx.core.app.NotificationCompat.BigTextStyle bigTextStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(question.getQuestion());
        builder.setStyle(bigTextStyle);

        builder.setContentText(question.getQuestion());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel( true);
        builder.setVibrate(new long[]{1000L});
        builder.setLights(Color.CYAN, 3000, 3000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "10001";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification qpNotification = builder.build();
        // Notification id 1 is fixed, so a new weekly notification replaces the previous one if it
        // is still showing.
        notificationManager.notify(1, qpNotification);

        AnalyticsEvents.logCustomEvent(getApplicationContext(), message + "_sent", "closed");
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        showNotification();
        // Success is reported whenever showNotification returns, so the next run comes from the
        // periodic schedule alone.
        return ListenableWorker.Result.success();
    }
}
