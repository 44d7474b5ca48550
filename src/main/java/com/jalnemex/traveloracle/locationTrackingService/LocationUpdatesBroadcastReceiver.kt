/*
 * Handles location-update broadcasts by reverse-geocoding the newest fix, forwarding it with its
 * country code and a seconds timestamp to a TravelTrackingManager, and notifying the user when the
 * country changes. onReceive drives the whole flow. It builds the manager with a lazily built,
 * encrypted Realm configuration, then geocodes the fix. When checkServiceStatus allows, it
 * compares the result with the last stored country and calls changeCountry, which hands an intent
 * carrying both codes to sendNotifications. checkServiceStatus writes the status and appIsRunning
 * fields that onReceive reads right after it, so it must run first. When any step throws, the
 * coordinates go to the manager's cache instead.
 */
package com.jalnemex.traveloracle.locationTrackingService

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Handler
import android.util.Base64
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.TravelOracleApplication
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmServiceMigration
import com.jalnemex.traveloracle.backend.realmModules.ServiceDataModule
import com.jalnemex.traveloracle.persistAndControl.AuthUtils
import com.jalnemex.traveloracle.ui.HomeActivity
import com.jalnemex.traveloracle.utils.Analytics
import com.jalnemex.traveloracle.utils.PermissionUtils
import com.jalnemex.traveloracle.utils.Utils
import com.jalnemex.traveloracle.utils.extension.isLocationEnabled

import io.realm.RealmConfiguration

import java.util.HashMap

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {
    private var appIsRunning = false
    var handler: Handler? = null
    /**
     * Built on first use by getRealmServiceConfiguration; stays null if the decoded key has the
     * wrong size.
     */
    private var realmServiceConfiguration: RealmConfiguration? = null
    private val LOCATION_CHECK_INTERVAL = Utils.TRACKING_INTERVAL
    /**
     * Starts at 2 until checkServiceStatus overwrites it; onReceive logs it to analytics and uses
     * it in the country-change test.
     */
    private var status = 2
    private val dbName = "external"

    override fun onReceive(context: Context, intent: Intent) {

        Log.d(TAG, "onReceive() context:$context, intent:$intent")

        // On releases below Q the broadcast is ignored entirely, whatever its action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            if (intent.action == ACTION_PROCESS_UPDATES) {
                val locationAvailability: LocationAvailability? =
                    LocationAvailability.extractLocationAvailability(intent)
                // The permission, availability and location-setting checks only log warnings;
                // processing continues either way.
                if (!PermissionUtils.isLocationPermissionGranted(context)) {
                    Log.w(TAG, "Background location permissions have been revoked!")
                }


                // Availability may be absent from the intent; this check is then skipped.
                // A missing result or last location ends processing of this broadcast below.
                if (locationAvailability != null && !locationAvailability.isLocationAvailable) {
                    Log.w(TAG, "Location is currently unavailable!")
                }

                if (!context.isLocationEnabled()) {
                    Log.w(TAG, "Location Services were disabled by the user!")
                }


                val result: LocationResult? = LocationResult.extractResult(intent)
                val location: Location = result?.lastLocation ?: return
                // Whole seconds since the epoch, truncated: 1,234,567 ms becomes 1,234 s.
                val utc: Long = System.currentTimeMillis() / 1000

                // The configuration passed here may be null when the stored key did not decode to
                // 64 bytes.
                val trackingManager = TravelTrackingManager(
                    context,
                    getRealmServiceConfiguration(context)
                )


                try {
                    val gcd = Geocoder(context)
                    // maxResults is 1, so only the best match is considered.
                    val addresses =
                        gcd.getFromLocation(location.latitude, location.longitude, 1)

                    // Analytics
                    if (addresses.isNullOrEmpty()) {
                        trackingManager.sendToEventHub(location, null, utc)
                        val analyticsMap = HashMap<String, String>()
                        analyticsMap["addresses"] = "isEmpty"
                        Analytics.ownEvent("LocationTrackingService: getLocation", analyticsMap)
                        return
                    }


                    val code = addresses[0].countryCode
                    val name = addresses[0].countryName

                    // This is sent before the status check, so every geocoded fix reaches the
                    // manager even when no notification can follow.
                    trackingManager.sendToEventHub(location, code, utc)

                    // Passes only when the tracking status is above 1 and Utils reports the app as
                    // not working, so notifications appear only in that case.
                    if (checkServiceStatus(context)) {

                        val lastStoredCountry = Utils.getLastCountry(context)
                        //Analytics
                        val analyticsMap = HashMap<String, String>()
                        analyticsMap["lastCountryIso"] = lastStoredCountry
                        analyticsMap["status"] = status.toString()
                        Analytics.ownEvent("LocationTrackingService: getLocation", analyticsMap)

                        // Example: stored "DE", geocoded "FR", status 2 → notify, then store "FR",
                        // so later fixes in FR do not notify again.
                        if (lastStoredCountry != code && status > 1) {
                            changeCountry(name, lastStoredCountry, code, context)
                            Utils.setLastCountry(context, code)
                        }
                    }

                } catch (e: Exception) {
                    // Reached when geocoding, sending or notifying throws; the coordinates and
                    // timestamp are cached. If the throw comes before setLastCountry, the stored
                    // country keeps its old value.
                    trackingManager.cachedLocation(location.latitude, location.longitude, utc)
                    //Analytics
                    val analyticsMap = HashMap<String, String?>()
                    analyticsMap["Exception"] = e.message
                    Analytics.ownEvent("LocationTrackingService: getLocation", analyticsMap)
                }
            }
        }
    }



    /**
     * The message joins two string resources and the new country name with spaces. The intent
     * targets HomeActivity through the application context and carries the previous and new ISO
     * codes as extras.
     */
    private fun changeCountry(
        NameCurrentCountry: String,
        LastCountryISOcode: String,
        CurrentCountryISOcode: String,
        context: Context
    ) {
        val title = "Location Service"
        val message = "${context.getString(R.string.your_GPS_location_has_changed)} ${
            context.getString(
                R.string.to
            )
        } $NameCurrentCountry"
        val intent = Intent(TravelOracleApplication.getAppContext(), HomeActivity::class.java)
        intent.putExtra(
            "LOCATION_TRACKING_LAST_COUNTRY_CODE",
            LastCountryISOcode
        )
        intent.putExtra(
            "LOCATION_TRACKING_CURRENT_COUNTRY_CODE",
            CurrentCountryISOcode
        )
        // The fixed id 1 makes each country alert replace the previous one instead of stacking.
        sendNotifications(message, title, 1, intent, context)
    }

    private fun sendNotifications(
        text: String,
        title: String,
        id: Int,
        intent: Intent,
        context: Context
    ) {
        // Masking keeps the low 28 bits of the clock, so the Int is never negative and changes
        // between calls.
        val requestCode = (System.currentTimeMillis() and 0xfffffff).toInt()

        val pendingIntent: PendingIntent?


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // From Android 12, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added here. FLAG_UPDATE_CURRENT refreshes the extras if a matching PendingIntent
            // already exists.
            pendingIntent = TaskStackBuilder.create(context).run {
                // Add the intent, which inflates the back stack
                addNextIntentWithParentStack(intent)
                // Get the PendingIntent containing the entire back stack
                getPendingIntent(requestCode, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
        else pendingIntent = TaskStackBuilder.create(context).run {
            // Add the intent, which inflates the back stack
            addNextIntentWithParentStack(intent)
            // Get the PendingIntent containing the entire back stack
            getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT)
        }


        val icon: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.travel_new_alert_icon
        } else {
            R.drawable.ic_launcher
        }
        // Picks one of three builders by SDK level. The channel path posts and returns by itself;
        // the other two fall through to the BigTextStyle code below.
        val mBuilder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "my_channel_01", "ml_trm_to",
                NotificationManager.IMPORTANCE_HIGH
            )

            // On O and later a notification must name a channel that exists, so the channel is
            // created before notify. Creating an existing channel again does nothing.
            val notification = Notification.Builder(context, "my_channel_01")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setChannelId("my_channel_01")
                .setAutoCancel(true)
                .build()

            val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
            // Posts under id 1 instead of the id parameter. It returns early, so the expanded text
            // style below is applied only before O.
            manager.notify(1, notification)
            return
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setCategory("getLocation")
        } else {
            // Below Lollipop no content intent is attached, so tapping the notification opens
            // nothing.
            Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setAutoCancel(true)

        }

        // BigTextStyle lets the full message show when the notification is expanded instead of
        // being cut to one line.
        val notification = Notification.BigTextStyle(mBuilder).bigText(text).build()

        val notificationManagerCompat: NotificationManagerCompat =
            NotificationManagerCompat.from(TravelOracleApplication.getAppContext())
        notificationManagerCompat.notify(id, notification)
    }


    /**
     * Scans the running processes for one whose name equals this package and whose importance is
     * foreground. A null process list counts as not in the foreground.
     */
    private fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
        if (runningProcesses != null) {
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName == context.packageName
                )
                    return true
            }
        }

        return false
    }


    /**
     * Overwrites both fields as a side effect before computing the result, so later reads of
     * status in onReceive see the fresh value.
     */
    private fun checkServiceStatus(context: Context): Boolean {
        status = Utils.getLocationTrackingServiceStatus(context)
        appIsRunning = Utils.isAppIsWorking(context)

        return status > 1 && !appIsRunning
    }


    /**
     * Builds the configuration on the first call only while the cached value is null; a failed
     * build is retried on the next call.
     */
    private fun getRealmServiceConfiguration(context: Context): RealmConfiguration? {
        if (realmServiceConfiguration == null) setRealmServiceConfiguration(context)
        return realmServiceConfiguration
    }


    /**
     * Realm requires a 64-byte encryption key. The Base64 key from AuthUtils is decoded, and any
     * other length leaves the configuration null.
     */
    private fun setRealmServiceConfiguration(context: Context) {
        val authUtils = AuthUtils.getInstance()

        val keyStr = authUtils.getOrGenerateEncryptKey(context)
        val key = Base64.decode(keyStr, Base64.DEFAULT)

        if (key.size != 64)
            return

        // Schema version and migration both come from RealmServiceMigration, and the Realm is
        // limited to the classes in ServiceDataModule.
        realmServiceConfiguration = RealmConfiguration.Builder()
            .encryptionKey(key)
            .name("RealmService" + dbName + ".realm")
            .schemaVersion(RealmServiceMigration.SCHEMA_VERSION.toLong())
            .migration(RealmServiceMigration())
            .modules(ServiceDataModule()).build()
    }


    companion object {
        private val TAG = LocationUpdatesBroadcastReceiver::class.simpleName
        /**
         * Broadcast receiver action used by location updates.
         */
        const val ACTION_PROCESS_UPDATES =
            "ai.a2i2.locationtracking.action.PROCESS_UPDATES"
    }
}
