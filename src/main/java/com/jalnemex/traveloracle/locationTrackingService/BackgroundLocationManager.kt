/*
 * Keeps one manager per process that signs the fused location provider up to send periodic fixes
 * to LocationUpdatesBroadcastReceiver through a broadcast PendingIntent, and signs it off again.
 * getInstance creates the single object under double-checked locking. startLocationUpdates and
 * stopLocationUpdates pass the same lazily built PendingIntent, so the removal matches the earlier
 * request. A start without location permission requests nothing, and both calls log an analytics
 * event.
 */
package com.jalnemex.traveloracle.locationTrackingService

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.jalnemex.traveloracle.utils.Analytics
import com.jalnemex.traveloracle.utils.PermissionUtils

/**
 * Background location tracking from Android Q on: the fused location provider delivers updates
 * to LocationUpdatesBroadcastReceiver with ACTION_PROCESS_UPDATES, also while the app is not
 * running. One instance per process, bound to the application context.
 */
class BackgroundLocationManager private constructor(context: Context) {

    /**
     * The application context lets this long-lived singleton avoid holding on to a screen; the
     * elvis operator falls back to the given context when applicationContext is null.
     */
    private val appContext: Context = context.applicationContext ?: context

    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext)

    /**
     * The fused provider fills in the location extras, so the PendingIntent must be mutable.
     */
    private val locationUpdatePendingIntent: PendingIntent by lazy {
        val intent = Intent(appContext, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES
        // FLAG_MUTABLE exists only from API 31 (S); before that a PendingIntent is mutable by
        // default, so FLAG_UPDATE_CURRENT alone is enough.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        PendingIntent.getBroadcast(appContext, 0, intent, flags)
    }

    /**
     * Asks for updates every UPDATE_INTERVAL. Without location permission nothing is requested.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        if (!PermissionUtils.isLocationPermissionGranted(appContext)) {
            Log.w(TAG, "Location permission missing, background updates not started")
            return
        }
        val locationRequest = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL)
            .setFastestInterval(FASTEST_UPDATE_INTERVAL)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        // A repeated call with the same PendingIntent replaces the earlier request rather than
        // adding a second one.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationUpdatePendingIntent)
        Analytics.ownEvent("BackgroundLocationManager: startLocationUpdates")
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationUpdatePendingIntent)
        Analytics.ownEvent("BackgroundLocationManager: stopLocationUpdates")
    }

    companion object {
        private val TAG = BackgroundLocationManager::class.simpleName

        /**
         * 15 minutes, as the receiver's LOCATION_CHECK_INTERVAL.
         */
        private const val UPDATE_INTERVAL: Long = 1000L * 60 * 15

        /**
         * 5 minutes.
         */
        private const val FASTEST_UPDATE_INTERVAL: Long = 1000L * 60 * 5

        @Volatile
        private var INSTANCE: BackgroundLocationManager? = null

        fun getInstance(context: Context): BackgroundLocationManager {
            // The volatile read skips the lock once the instance exists; the second null check
            // inside synchronized stops two threads that both saw null from creating two managers.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BackgroundLocationManager(context).also { INSTANCE = it }
            }
        }
    }
}
