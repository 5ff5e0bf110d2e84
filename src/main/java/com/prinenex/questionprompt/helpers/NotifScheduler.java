/*
 * Registers one weekly WorkManager job that runs NotifWorker, with the first run delayed until the
 * next Monday. schedule() enqueues it under the unique name "notificationWork" with KEEP, so later
 * calls leave an already queued job and its timing unchanged.
 */
package com.prinenex.questionprompt.helpers;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class NotifScheduler {

    private final Context context;

    private NotifScheduler(Context context) {
        this.context = context;
    }

    public static NotifScheduler from(Context context) {
        return new NotifScheduler(context);
    }

    private long millisUntilNextMonday() {
        Calendar nextMonday = Calendar.getInstance();
        int dayOfWeek = 2; //2 means monday (1 is sunday)
        int today = nextMonday.get(Calendar.DAY_OF_WEEK);
        if (today != dayOfWeek) {
            // Moves forward to Monday at the current time of day, then adds 12 hours; on a
            // Thursday (5) that is (7 - 5 + 2) % 7 = 4 days plus 12 hours. On a Monday nothing is
            // added, so the delay is about zero.
            nextMonday.add(Calendar.DAY_OF_YEAR, (7 - today + dayOfWeek) % 7);
            nextMonday.add(Calendar.HOUR, 12); //plus 12 hours
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        return nextMonday.getTimeInMillis() - now.getTimeInMillis();
    }

    public void schedule() {

        androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder();
        dataBuilder.putInt("notif_engage", 1);
        androidx.work.Data data = dataBuilder.build();

        long millisUntilNextMonday = millisUntilNextMonday();
        //Notification every 7 days, starting next monday
        PeriodicWorkRequest.Builder notificationBuilder = new PeriodicWorkRequest.Builder(NotifWorker.class, 7, TimeUnit.DAYS);
        notificationBuilder.setInitialDelay(millisUntilNextMonday, TimeUnit.MILLISECONDS); //Delay this worker when first created.
        notificationBuilder.setInputData(data);
        notificationBuilder.addTag("notificationWork");
        PeriodicWorkRequest notificationWork = notificationBuilder.build();


        WorkManager.getInstance(context).enqueueUniquePeriodicWork("notificationWork", androidx.work.ExistingPeriodicWorkPolicy.KEEP, notificationWork);
    }
}
