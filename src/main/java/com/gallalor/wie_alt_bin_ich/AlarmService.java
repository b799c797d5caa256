/*
 * Shows a day count for one saved favorite when started with an "Index" extra. The index picks an
 * entry from the favorites list loaded through SharedPreference, and calc turns that entry's date
 * into a whole-day distance from now. The result appears both as a Toast and as a status-bar
 * notification that opens MainActivity. Binding is not supported, since onBind returns null.
 */
package com.gallalor.wie_alt_bin_ich;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmService extends Service
{
    Notification myNotification;
    /**
     * A fixed ID means each new notification replaces the previous one instead of adding another.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    NotificationManager notificationManager;
    List<Product> products;
    SharedPreference prefs = new SharedPreference();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("!!!!!!", "AlarmService gestartet:" + intent);

        if (intent != null && intent.hasExtra("Index")) {
            // -1 is the fallback if the extra cannot be read as an int; the pos >= 0 check below
            // then skips all output.
            int pos = intent.getIntExtra("Index", -1);


            Log.e("!!!", "Push von Position: " + pos);

            // Favorites are reloaded on every start, so the index is resolved against the list as
            // currently saved, and a non-negative index must lie within it.
            products = prefs.getFavorites(getBaseContext());

            if (pos >= 0) {

            Toast.makeText(getBaseContext(),
                    products.get(pos).getTitle() + " --> " + calc(products.get(pos).getDate()) + getResources().getString(R.string.Tage),
                   Toast.LENGTH_LONG).show();


            Log.e("Push", "Lebens-Update:\n" + products.get(pos).getTitle() + " --> " + calc(products.get(pos).getDate()) + " Tage!");


            Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front
            // instead of stacking a new copy on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),
                    0, notificationIntent,
                    0);

            // configuring notification
            myNotification = new NotificationCompat.Builder(getBaseContext())
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(products.get(pos).getTitle() + " --> " + calc(products.get(pos).getDate()) + getResources().getString(R.string.Tage))
                    .setTicker(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher).build();

            notificationManager = (NotificationManager) getBaseContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // notifying using the notification manager
            notificationManager.notify(MY_NOTIFICATION_ID, myNotification);


            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the absolute number of whole days between date and now, with thousands grouped by
     * the default locale. Integer division truncates, so a date 2.5 days ago gives 216,000,000 ms,
     * then 216,000 s, then 2 days. Math.abs makes a future date count upward as well.
     */
    private String calc(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cur = Calendar.getInstance();
        cur.setTime(new Date());
        long ms1 = cal.getTimeInMillis();
        long ms2 = cur.getTimeInMillis();
        long days =  (ms2-ms1)/1000/86400;

        DecimalFormat form = new DecimalFormat("#,###,###");
        String Tage = form.format(Math.abs(days));

        return Tage;
    }

}
