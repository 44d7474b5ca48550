/*
 * Restarts location tracking when this receiver gets a broadcast. From Android 10 it hands the
 * work to the BackgroundLocationManager singleton. On earlier versions it starts
 * LocationTrackingService, as a foreground service from Android 8, where starting ordinary
 * services from the background is restricted.
 */
package com.jalnemex.traveloracle.locationTrackingService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnemex.traveloracle.utils.Analytics;

public class AutoStartTracking extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Android Q
            BackgroundLocationManager.Companion.getInstance(context).startLocationUpdates();
        }else {
            // Any earlier vers
            Intent i = new Intent(context, LocationTrackingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
            // Only the pre-Android 10 branch logs this event.
            Analytics.ownEvent("AutoStartTracking: onReceive");
        }
    }

}
