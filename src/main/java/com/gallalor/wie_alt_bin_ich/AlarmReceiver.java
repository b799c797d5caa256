package com.gallalor.wie_alt_bin_ich;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that a card's date sets and hands its "Index" on to AlarmService.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlarmService.class);
        service.putExtra("Index", intent.getIntExtra("Index", -1));
        context.startService(service);
    }
}
