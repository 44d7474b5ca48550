/*
 * Keeps a periodic location check running. onCreate creates a LocationManager and a Handler on the
 * thread running onCreate, then posts the getLocation runnable after 30 seconds. Each run calls
 * LocationManager.getLocation only when checkServiceStatus returns true, then reposts itself every
 * Utils.TRACKING_INTERVAL milliseconds. Binding and unbinding toggle the manager's appIsRunning
 * flag, and onDestroy removes the pending run. onStartCommand returns START_STICKY so the system
 * recreates the service after killing it.
 */
package com.jalnemex.traveloracle.locationTrackingService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.Utils;

public class LocationTrackingService extends Service {

    private static final int LOCATION_CHECK_INTERVAL = Utils.TRACKING_INTERVAL;
    LocationManager manager;
    Handler handler;

    Runnable getLocation = new Runnable(){
        public void run() {
            Analytics.ownEvent("LocationTrackingService: Runnable getLocation");
            try {
                if (manager.checkServiceStatus()) {
                    manager.getLocation();
                }
            } finally {
                // Placed in finally, so the next run is scheduled before any exception from the
                // check leaves run.
                handler.postDelayed(this, LOCATION_CHECK_INTERVAL);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        manager.appIsRunning = true;
        Analytics.ownEvent("LocationTrackingService: onBind");
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        manager.appIsRunning = false;
        Analytics.ownEvent("LocationTrackingService: onUnbind");
        // Returning true makes the system call onRebind instead of onBind when clients bind again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        manager.appIsRunning = true;
        Analytics.ownEvent("LocationTrackingService: onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Analytics.ownEvent("LocationTrackingService: onCreate");
        manager = new LocationManager(this);
        handler = new Handler();
        handler.postDelayed(getLocation, 30000L);
    }

    @Override
    public void onDestroy() {
        // Without this the Handler would keep running the task after the service is destroyed.
        handler.removeCallbacks(getLocation);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analytics.ownEvent("LocationTrackingService: onStartCommand");
        return Service.START_STICKY;
    }
}
