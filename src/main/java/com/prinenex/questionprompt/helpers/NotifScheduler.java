package com.prinenex.questionprompt.helpers;

import android.content.Context;

import androidx.work.n;
import androidx.work.r;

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

    /**
     * Delay from now to the next Monday, at the same time of day plus 12 hours. Example: Thursday
     * is 5, so (7 - 5 + 2) % 7 = 4 days ahead; Sunday is 1, giving 1 day. On a Monday nothing is
     * added, so the delay is about zero and the first run is immediate.
     */
    private long millisUntilNextMonday() {
        Calendar calAtSunday = Calendar.getInstance();
        int dayOfWeek = 2; //2 means monday (1 is sunday)
        int today = calAtSunday.get(Calendar.DAY_OF_WEEK);
        if (today != dayOfWeek) {
            calAtSunday.add(Calendar.DAY_OF_YEAR, (7 - today + dayOfWeek) % 7);
            // HOUR adds 12 hours to the current time rather than setting noon.
            calAtSunday.add(Calendar.HOUR, 12); //plus 12 hours
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long diff = calAtSunday.getTimeInMillis() - now.getTimeInMillis();
        return diff;
    }

    public void schedule() {

        androidx.work.e_2.a_2 dataBuilder = new androidx.work.e_2.a_2();
        dataBuilder.a("notif_engage", 1);
        androidx.work.e_2 data = dataBuilder.a();

        long millisUntilNextMonday = millisUntilNextMonday();
        //Notification every 7 days, starting next monday
        n.a_2 notificationBuilder = new n.a_2(NotifWorker.class, 7, TimeUnit.DAYS);
        // The initial delay applies only to the first run; later runs follow the 7-day period.
        notificationBuilder.a(millisUntilNextMonday, TimeUnit.MILLISECONDS); //Delay this worker when first created.
        notificationBuilder.a(data);
        notificationBuilder.a("notificationWork");
        n notificationWork = notificationBuilder.a();


        r.a(context).a(notificationWork);
    }
}
