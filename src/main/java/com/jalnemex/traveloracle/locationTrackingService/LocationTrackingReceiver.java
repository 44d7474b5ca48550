/*
 * Registered as a broadcast receiver, but onReceive is empty, so every broadcast is ignored.
 */
package com.jalnemex.traveloracle.locationTrackingService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
