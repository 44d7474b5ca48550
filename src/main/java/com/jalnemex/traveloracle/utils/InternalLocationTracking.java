/*
 * Runs a periodic location check on a Handler and turns the best last-known fix into a country
 * code with the Geocoder. It reports every fix to the travel tracking manager and reacts when the
 * country changes. A single instance is created by init and fetched with getInstance; the
 * constructor schedules the first check one minute later, and each run schedules the next. On a
 * country change, subscribed listeners are told, and with no listeners a system notification that
 * opens the home screen is shown instead. The encrypted Realm configuration passed to the tracking
 * manager is built on first use and then reused.
 */
package com.jalnemex.traveloracle.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmServiceMigration;
import com.jalnemex.traveloracle.backend.realmModules.ServiceDataModule;
import com.jalnemex.traveloracle.locationTrackingService.TravelTrackingManager;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;

import io.realm.RealmConfiguration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class InternalLocationTracking {
    private static InternalLocationTracking instance;
    private final String dbName = "internal";
    /**
     * Delay between checks in milliseconds, as passed to postDelayed.
     */
    private final int LOCATION_CHECK_INTERVAL = Utils.TRACKING_INTERVAL;
    private List<InternalLocationTrackingListener> listeners = new LinkedList<>();
    /**
     * Created with the no-argument constructor, so it runs callbacks on the Looper of the thread
     * that called init, and that thread must have one.
     */
    Handler handler;
    private Context context;
    private RealmConfiguration realmServiceConfiguration;
    /**
     * Start time of the previous run, used only for the interval log line.
     */
    private long testTime = 0;
    private final String notificationGroup = "getLocation";
    /**
     * The reschedule sits in finally, so the loop continues after an IOException. Nothing in this
     * class removes the posted callback.
     */
    private Runnable getLocation = new Runnable() {
        @Override
        public void run() {
            long current_time = System.currentTimeMillis();
            Log.e("TEST_TIME", (current_time - testTime) + " " + hashCode());
            try {
                getLocation();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                testTime = current_time;
                handler.postDelayed(getLocation, LOCATION_CHECK_INTERVAL);
            }
        }
    };

    /**
     * Repeated calls keep the first instance and ignore the new context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new InternalLocationTracking(context);
        }
    }

    /**
     * Only clears the static reference; it does not remove callbacks already posted on the
     * handler.
     */
    public static void deInit() {
        instance = null;
    }

    /**
     * Throws NullPointerException with a message when init has not run or deInit has cleared the
     * instance.
     */
    public static InternalLocationTracking getInstance() throws NullPointerException {
        return Objects.requireNonNull(instance, "InternalLocationTracking not init");
    }

    private InternalLocationTracking(Context context) {
        this.context = context;
        handler = new Handler();
        testTime = System.currentTimeMillis();
        // The first check runs one minute after creation, then every LOCATION_CHECK_INTERVAL after
        // that.
        handler.postDelayed(getLocation, 1 * 60 * 1000);
    }

    /**
     * The list accepts duplicates, so a listener added twice is called twice; unSubscribe removes
     * one occurrence per call.
     */
    public void subscribe(InternalLocationTrackingListener internalLocationTrackingListener) {
        listeners.add(internalLocationTrackingListener);
    }

    public void unSubscribe(InternalLocationTrackingListener internalLocationTrackingListener) {
        listeners.remove(internalLocationTrackingListener);
    }

    private void getLocation() throws IOException {
        // A status below 1 disables tracking; the timer keeps firing but each run returns here.
        if (Utils.getLocationTrackingServiceStatus(context) < 1)
            return;
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough to continue.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager == null) return;
        // Timestamp in seconds, shared by every report made in this run.
        long time = System.currentTimeMillis() / 1000;
        final Location location = getLastKnownLocation();
        if (location == null) {
            return;
        }
        // A new manager is built for each run, using the shared Realm configuration.
        TravelTrackingManager travelTrackingManager = new TravelTrackingManager(context, getRealmServiceConfiguration());
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
            // Fixes with no address or no country code are still sent, with a null country, and
            // never change the stored country.
            if (addresses.isEmpty()) {
                travelTrackingManager.sendToEventHub(location, null, time);
                return;
            }
            String new_country_code = addresses.get(0).getCountryCode();
            if (new_country_code == null) {
                travelTrackingManager.sendToEventHub(location, null, time);
                return;
            }
            // Expects a non-null string; empty means no country has been stored yet.
            String last_country_code = Utils.getLastCountry(context);
            String new_country_name = addresses.get(0).getCountryName();
            travelTrackingManager.sendToEventHub(location, new_country_code, time);
            // The first country is stored without a report; later fixes compare with it.
            if (last_country_code.isEmpty()) {
                Utils.setLastCountry(context, new_country_code);
                return;
            } else if (!last_country_code.equals(new_country_code)) {
                // Example: stored DE and geocoded FR notifies DE to FR with France's name, then
                // stores FR. A later FR fix changes nothing.
                notify(last_country_code, new_country_code, new_country_name);
                Utils.setLastCountry(context, new_country_code);
            }
        } catch (Exception ex) {
            // Any failure in geocoding, reporting or notifying falls back to caching the raw
            // coordinates with the same timestamp.
            travelTrackingManager.cachedLocation(location.getLatitude(), location.getLongitude(), time);
        }
    }

    /**
     * Listeners replace the system notification, which is shown only when nobody is subscribed.
     */
    private void notify(String old_c, String new_c, String new_c_name) {
        if (listeners.isEmpty()) {
            changeCountry(new_c_name, old_c, new_c);
            return;
        }
        for (InternalLocationTrackingListener listener : listeners) {
            listener.onCountryChange(old_c, new_c);
        }
    }

    private void changeCountry(String new_c_name, String old_c, String new_c) {
        String alert = context.getString(R.string.your_GPS_location_has_changed);
        Intent intent = new Intent(TravelOracleApplication.getAppContext(), HomeActivity.class);
        intent.putExtra(IntentUtils.LOCATION_TRACKING_LAST_COUNTRY_CODE, old_c);
        intent.putExtra(IntentUtils.LOCATION_TRACKING_CURRENT_COUNTRY_CODE, new_c);
        // The text is the localized alert, then " to ", then the country name. Id 1 is passed, so
        // each change replaces the previous notice.
        sendNotifications(context.getString(R.string.location_service), alert + " to " + new_c_name, 1, intent);
    }

    /**
     * Wraps the intent with its parent stack in a pending intent and posts on one of three paths
     * chosen by SDK level.
     */
    private void sendNotifications(String title, String alert, int notificationId, Intent aIntent) {
        Log.e("APP", "send notify");
        // Generate a unique request code, so that pending intents won't be overridden. Integer cannot handle large number, so needs to reduce it.
        long requestKey = System.currentTimeMillis() & 0xfffffffL;
        // The same 28-bit masking as the push service gives a value from 0 to 268435455 that stays
        // non-negative after the cast.
        PendingIntent pendingIntent;
        // Android 12 and later need the explicit immutable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(aIntent)
                    .getPendingIntent((int) requestKey, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(aIntent)
                    .getPendingIntent((int) requestKey, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(channelId, "ml_trm_to", NotificationManager.IMPORTANCE_HIGH);

            notification = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(alert)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .build();
            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.createNotificationChannel(channel);
            // On O and later the id is always 1, whatever notificationId is passed.
            notifManager.notify(1, notification);
        } else {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(alert)
                        .setSmallIcon(R.drawable.travel_new_alert_icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setCategory(notificationGroup);
            } else {
                builder = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(alert)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true);
            }

            // BigTextStyle shows the full alert when expanded instead of one truncated line.
            notification = new Notification.BigTextStyle(builder)
                    .bigText(alert)
                    .build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(TravelOracleApplication.getAppContext());
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Asks every enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius; for example, gps at 12 m beats network at 40 m. Returns null without permission,
     * without a location manager, or when no provider has a fix. It never requests a new fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        int fineLocationPermissionCheck = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermissionCheck = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocationPermissionCheck != PackageManager.PERMISSION_GRANTED && coarseLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (mLocationManager == null) return null;
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        long time = System.currentTimeMillis() / 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date netDate = (new Date(time));
        sdf.format(netDate);
        return bestLocation;
    }

    /**
     * Built on first use. If building failed, the field stays null, this returns null, and the
     * next call tries again.
     */
    private RealmConfiguration getRealmServiceConfiguration() {
        if (realmServiceConfiguration == null)
            setRealmServiceConfiguration();
        return realmServiceConfiguration;
    }

    private void setRealmServiceConfiguration() {
        try {
            // The stored key is Base64 text, and decoding it gives the raw bytes that Realm uses
            // to encrypt the database file.
            String key = AuthUtils.getInstance().getOrGenerateEncryptKey(context);
            byte[] realmKey = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            realmServiceConfiguration = new RealmConfiguration.Builder()
                    .encryptionKey(realmKey)
                    .name("RealmService" + dbName + ".realm")
                    .schemaVersion(RealmServiceMigration.SCHEMA_VERSION)
                    .migration(new RealmServiceMigration())
                    .modules(new ServiceDataModule())
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed Base64 key, or a key length Realm rejects, throws
            // IllegalArgumentException; it is printed and the configuration stays unset.
            e.printStackTrace();
        }
    }
}
