/*
 * Takes one location reading per call to getLocation. It picks the most accurate cached fix from
 * the enabled system providers, reverse-geocodes it to a country, and passes the fix and country
 * code to TravelTrackingManager, which gets a lazily built encrypted Realm configuration. When
 * checkServiceStatus allows it and the country differs from the one stored through Utils, a
 * high-importance notification opens HomeActivity with the old and new country codes, and the new
 * code is stored. An exception after a fix is found hands the raw coordinates to
 * TravelTrackingManager.cachedLocation instead. The status and appIsRunning fields are refreshed
 * by checkServiceStatus and read right after it.
 */
package com.jalnemex.traveloracle.locationTrackingService;

import android.app.ActivityManager;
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
import android.os.Build;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmServiceMigration;
import com.jalnemex.traveloracle.backend.realmModules.ServiceDataModule;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.Utils;

import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManager {
    /**
     * Holds the tracking status last read by checkServiceStatus. The starting value 2 is replaced
     * on the first check, and getLocation reads the field again right after checking, for logging
     * and for the country test.
     */
    private int status = 2;
    private final String dbName = "external";
    private RealmConfiguration realmServiceConfiguration;
    /**
     * Package-visible so LocationTrackingService can set it on bind and unbind. checkServiceStatus
     * overwrites it from Utils.isAppIsWorking on every call, so a value set from outside lasts
     * only until the next check.
     */
    boolean appIsRunning = false;
    /**
     * Used for system services, permission checks, Utils preferences and notifications;
     * LocationTrackingService passes itself here.
     */
    private Context context;

    public LocationManager(Context context){
        this.context = context;
    }

    /**
     * Refreshes both fields. Returns true only when the stored status is above 1 and the app is
     * not reported as working: status 2 with the app idle gives true, while status 1, or any
     * status with the app working, gives false.
     */
    public boolean checkServiceStatus(){
        status = Utils.getLocationTrackingServiceStatus(context);
        appIsRunning = Utils.isAppIsWorking(context);
        return status > 1 && !appIsRunning;
    }


    public void getLocation() {
        // A null fix (missing permission, no location service, or no provider with a cached fix)
        // is logged and ends the call without sending anything.
        Location location = getLastKnownLocation();

        if (location == null) {
            Map<String, String> eventSegmentation = new HashMap<>();
            eventSegmentation.put("location", "null");
            Analytics.ownEvent("LocationTrackingService: getLocation", eventSegmentation);
            return;
        }

        // Timestamp in whole seconds; integer division truncates, so 12,999 ms becomes 12 s.
        long timestamp = System.currentTimeMillis() / 1000;
        // A new TravelTrackingManager is built on each call. Its Realm configuration is null when
        // the stored key does not decode to 64 bytes.
        TravelTrackingManager travelTrackingManager = new TravelTrackingManager(context, getRealmServiceConfiguration());

        try {
            Geocoder geoCoder = new Geocoder(context);
            // Asks for at most one address. Geocoder failures such as an IOException land in the
            // catch block, which caches the coordinates instead of sending them.
            List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // With no address, the fix is still sent with a null country, and the country
            // comparison and notification are skipped.
            if (addresses.isEmpty()) {
                travelTrackingManager.sendToEventHub(location, null, timestamp);
                Map<String, String> eventSegmentation = new HashMap<>();
                eventSegmentation.put("addresses", "isEmpty");
                Analytics.ownEvent("LocationTrackingService: getLocation", eventSegmentation);
                return;
            }

            String countrySystemIso = addresses.get(0).getCountryCode();
            String countryName = addresses.get(0).getCountryName();
            // The fix is sent before the status check, so it goes out whether or not a
            // country-change notification is allowed.
            travelTrackingManager.sendToEventHub(location, countrySystemIso, timestamp);

            // Refreshes status and appIsRunning here, so the status logged below is the fresh
            // value.
            if (checkServiceStatus()) {
                String lastCountryIso = Utils.getLastCountry(context);
                Map<String, String> eventSegmentation = new HashMap<>();
                eventSegmentation.put("lastCountryIso", lastCountryIso);
                eventSegmentation.put("status", String.valueOf(status));
                Analytics.ownEvent("LocationTrackingService: getLocation", eventSegmentation);

                // The new country is stored only after the notification is posted. A failure while
                // notifying therefore leaves the old country in place, and the same change is
                // detected again on a later run.
                if (!lastCountryIso.equals(countrySystemIso) && status > 1) {
                    changeCountry(countryName, lastCountryIso, countrySystemIso);
                    Utils.setLastCountry(context, countrySystemIso);
                }
            }
        } catch (Exception e) {
            // Reached for any exception in the try block, including one thrown after
            // sendToEventHub has already run. The same second-based timestamp is used.
            travelTrackingManager.cachedLocation(location.getLatitude(), location.getLongitude(), timestamp);
            Map<String, String> eventSegmentation = new HashMap<>();
            // getMessage() may be null; HashMap accepts null values.
            eventSegmentation.put("Exception", e.getMessage());
            Analytics.ownEvent("LocationTrackingService: getLocation", eventSegmentation);
        }
    }

    /**
     * Builds the country-change notification. The intent carries the previous and current country
     * codes as extras. The title is the localized change message, the localized word for "to" and
     * the country name, separated by single spaces, with all strings read from the application
     * context.
     */
    private void changeCountry(String currentCountryName, String lastCountryCode, String currentCountryCode){
        Context appContext = TravelOracleApplication.getAppContext();
        String message = appContext.getString(R.string.your_GPS_location_has_changed);
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.putExtra("LOCATION_TRACKING_LAST_COUNTRY_CODE", lastCountryCode);
        intent.putExtra("LOCATION_TRACKING_CURRENT_COUNTRY_CODE", currentCountryCode);
        sendNotifications("Location Service", message + " " + appContext.getString(R.string.to) + " " + currentCountryName, 1, intent);
    }

    /**
     * Используеться для отправки уведомлений к примеру от сервиса.
     ***/
    private void sendNotifications(String messageDescription, String message, int notificationID, Intent intent) {
	    // Masking to the low 28 bits (268,435,455) keeps the int cast non-negative. A time-based
	    // request code gives each notification its own PendingIntent instead of updating an
	    // earlier one built from an equal intent.
	    int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
		PendingIntent pendingIntent;

	    // From Android 12 every PendingIntent must state its mutability, so FLAG_MUTABLE is added
	    // there; earlier versions get only FLAG_UPDATE_CURRENT.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		    // addNextIntentWithParentStack places the target activity's declared parent activities
		    // below it, so Back from the opened screen follows that hierarchy.
		    pendingIntent = TaskStackBuilder.create(context)
				    .addNextIntentWithParentStack(intent)
				    .getPendingIntent(requestCode, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	    }else {
		    pendingIntent = TaskStackBuilder.create(context)
				    .addNextIntentWithParentStack(intent)
				    .getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
	    }


        // From Android 8 a notification needs a channel. Creating a channel whose id already
        // exists does not change its importance, so calling this on every notification at most
        // updates the channel name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            CharSequence channelName = "ml_trm_to";
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            Notification notification =new Notification.Builder(context, channelId)
                    .setContentTitle(message)
                    .setContentText(messageDescription)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .build();

            NotificationManager service = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);

            // On this path the notification always uses id 1, so each new one replaces the
            // previous one still shown. The notificationID argument is used only below Android 8.
            int fixedNotificationId = 1;
            service.notify(fixedNotificationId, notification);
            return;
        }


            Notification.Builder builder;
            // Below Android 5 the notification gets the launcher icon and no content intent, so
            // tapping it opens nothing.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder = new Notification.Builder(context)
                        .setContentTitle(message)
                        .setContentText(messageDescription)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true);
            }else {
                builder = new Notification.Builder(context)
                        .setContentTitle(message)
                        .setContentText(messageDescription)
                        .setSmallIcon(R.drawable.travel_new_alert_icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setCategory("getLocation");
            }

            // BigTextStyle shows messageDescription as the expanded text; from changeCountry this
            // is the fixed "Location Service" label.
            Notification notification = new Notification.BigTextStyle(builder)
                    .bigText(messageDescription).build();
            NotificationManagerCompat.from(TravelOracleApplication.getAppContext()).notify(notificationID, notification);

    }

    /**
     * Cancels a notification this app posted under the given id; an id that is not shown is simply
     * ignored.
     */
    private void closeNotification(int notifyID){
        NotificationManager n_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        n_manager.cancel(notifyID);
    }

    /**
     * Используеться для отправки уведомлений для тестов.
     * Пока что не используеться.
     ***/
    private void testNotifications(String message, String messageDescription) {
	    // Follows the same scheme as sendNotifications, with these differences: the intent always
	    // opens HomeActivity without extras, FLAG_MUTABLE is never added, and below Android 8 the
	    // id is fixed at 123 with category "logs".
	    int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
	    Intent intent = new Intent(TravelOracleApplication.getAppContext(), HomeActivity.class);

		    PendingIntent pendingIntent = TaskStackBuilder.create(context)
				    .addNextIntentWithParentStack(intent)
				    .getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            CharSequence channelName = "ml_trm_to";
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            Notification notification =new Notification.Builder(context, channelId)
                    .setContentTitle(message)
                    .setContentText(messageDescription)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .build();

            NotificationManager service = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);

            int fixedNotificationId = 1;
            service.notify(fixedNotificationId, notification);
            return;
        }

        Notification.Builder builder;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder = new Notification.Builder(context)
                    .setContentTitle(message)
                    .setContentText(messageDescription)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true);
        }else {
            builder = new Notification.Builder(context)
                    .setContentTitle(message)
                    .setContentText(messageDescription)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setCategory("logs");
        }

        Notification notification = new Notification.BigTextStyle(builder)
                .bigText(messageDescription).build();
        NotificationManagerCompat.from(TravelOracleApplication.getAppContext()).notify(123, notification);

    }

    /**
     * Проверяеться основной ли телефона сейчас приложение или в фоновом режиму.
     * Пока что не используеться.
     ***/
    private boolean checkIfAppInBackground() throws NullPointerException {
        // Collects package names of tasks and reports whether this app's package is among them; an
        // empty list gives false.
        List<String> appsStarted = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6, getAppTasks lists only this app's own tasks, so the result is true
            // whenever the app has any task.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for(ActivityManager.AppTask appTask: activityManager.getAppTasks()) {
                // getComponent() can be null for an intent without an explicit component, which
                // throws the NullPointerException the method declares.
                String packageName = appTask.getTaskInfo().baseIntent.getComponent().getPackageName();
                appsStarted.add(packageName);
            }
        }else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Android 6 only the first of up to 10 running tasks is checked; an empty list
            // makes get(0) throw.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
            String packageName = runningTasks.get(0).topActivity.getPackageName();
            appsStarted.add(packageName);
        }
        if(!appsStarted.isEmpty()) {
	    return appsStarted.contains(TravelOracleApplication.getAppContext().getPackageName());
        }

        return false;

    }

    /**
     * Needs fine or coarse permission plus, from Android 10, background permission; without them it
     * returns null.
     * Only cached fixes are read, so the result may be old.
     */
    private Location getLastKnownLocation() {
        android.location.LocationManager mLocationManager = (android.location.LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Analytics.ownEvent("LocationTrackingService: getLastKnownLocation: Permissions not granted");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Analytics.ownEvent("LocationTrackingService: getLastKnownLocation: Permissions not granted ACCESS_BACKGROUND_LOCATION");
            return null;
        }

        if (mLocationManager == null) {
            Map<String, String> eventSegmentation = new HashMap<>();
            Analytics.ownEvent("LocationTrackingService: getLastKnownLocation: mLocationManager == null");
            return null;
        }

        // Passing true limits the list to enabled providers.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            android.location.Location providerLocation = mLocationManager.getLastKnownLocation(provider);
            if (providerLocation == null) {
                continue;
            }
            // getAccuracy() is a radius in metres, so lower is better: with GPS at 8 m and network
            // at 30 m, GPS wins. Ties keep the earlier provider, and the age of each fix is not
            // compared.
            if (bestLocation == null || providerLocation.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = providerLocation;
            }
        }
        Map<String, String> eventSegmentation = new HashMap<>();
        if(bestLocation != null){
            eventSegmentation.put("bestLocation", bestLocation.toString());
        }
        // Logged with an empty segmentation when no provider had a fix.
        Analytics.ownEvent("LocationTrackingService: getLastKnownLocation", eventSegmentation);
        return bestLocation;
    }

    /**
     * Builds the configuration on first use. If building fails, the field stays null, so every
     * later call tries again and can return null.
     */
    private RealmConfiguration getRealmServiceConfiguration() {
        if(realmServiceConfiguration == null) {
            setRealmServiceConfiguration();
        }
        return realmServiceConfiguration;
    }

    /**
     * The file is named "RealmService" plus dbName, giving RealmServiceexternal.realm, and its
     * schema is limited to the classes in ServiceDataModule.
     */
    private void setRealmServiceConfiguration() {
        AuthUtils authUtils = AuthUtils.getInstance();
        // The key is kept as a Base64 string and decoded to raw bytes for Realm.
        String encryptionKey = authUtils.getOrGenerateEncryptKey(context);

        byte[] decodeBytes = Base64.decode(encryptionKey, Base64.DEFAULT);

        // Realm requires a 64-byte encryption key
        if (decodeBytes.length != 64) {
            // Leaves realmServiceConfiguration null, which getRealmServiceConfiguration then
            // returns.
            return;
        }

        // The RealmConfiguration is created using the builder pattern.
        realmServiceConfiguration = new RealmConfiguration.Builder()
                .encryptionKey(decodeBytes)
                .name("RealmService" + dbName + ".realm")
                .schemaVersion(RealmServiceMigration.SCHEMA_VERSION) // Must be bumped when the schema changes
                .migration(new RealmServiceMigration()) // Migration to run instead of throwing an exception
                .modules(new ServiceDataModule())
                .build();
    }


}
