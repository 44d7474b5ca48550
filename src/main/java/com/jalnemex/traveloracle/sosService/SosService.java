/*
 * Foreground service that sends location fixes and recorded audio pieces for one alert id to
 * TravelRestClient. onStartCommand takes the id from the intent, goes foreground, reads the
 * sendGPS and sendAudio switches from the private Realm and applies them. MayDaySettingsChanged
 * events from EventBus apply new switch values through the same applyOptions, whose start and stop
 * halves do nothing when already in that state. Fixes from the GPS and network providers are
 * throttled in sendLocation. Audio comes from AudioHelper in piece mode, whose callbacks upload
 * each finished file and delete it once it is accepted.
 */
package com.jalnemex.traveloracle.sosService;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.events.MayDaySettingsChanged;

import io.realm.Realm;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs while a mayday alert is active. Started by SosFragment with the alert id in SOS_ID and
 * stopped with stopService. It sends what the mayday options allow to the backend for that id:
 * the location (last known fix at start, then at most every LOCATION_INTERVAL_MS) and audio
 * recorded in pieces. A foreground notification leads back to the alert screen.
 */
public class SosService extends Service implements FileReadyListener {

    private static final String TAG = "SosService";
    public static final String SOS_ID = "SOS_ID";
    private static final String CHANNEL_ID = "sos_channel";
    /**
     * Serves both as the foreground notification id and as the request code of its PendingIntent.
     */
    private static final int NOTIFICATION_ID = 7001;
    /**
     * 30 seconds between two location uploads.
     */
    private static final long LOCATION_INTERVAL_MS = 30 * 1000L;

    private String sosId;
    private TravelRestClient travelRestClient;

    private LocationManager locationManager;
    private boolean locationRunning = false;
    /**
     * elapsedRealtime of the last upload; 0 means nothing has been sent yet, so the first fix
     * always goes out.
     */
    private long lastLocationSent = 0;

    private AudioHelper audioHelper;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        travelRestClient = new TravelRestClient();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra, such as a repeated start, keeps the id from an earlier start;
        // a start with a new id replaces it.
        if (intent != null && intent.getStringExtra(SOS_ID) != null) {
            sosId = intent.getStringExtra(SOS_ID);
        }
        // Without an id there is nothing to report against, so the service stops before it goes
        // foreground.
        if (sosId == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Runs on every start command; startForeground with the same id updates the single
        // notification.
        startForeground(NOTIFICATION_ID, buildNotification());

        // Each start reads the stored switches again; applyOptions leaves running sources alone,
        // so a repeated start does not restart location or audio.
        boolean[] options = readOptions();
        applyOptions(options[0], options[1]);

        // Guards against registering twice on repeated starts, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Analytics.ownEvent("SOS_Service started");
        // Redelivered after a kill, so the alert id is kept.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stopping audio here makes AudioHelper finish its current piece and call onRecordStopped,
        // which still uploads it.
        stopLocation();
        stopAudio();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Switches changed on the alert screen while the alert runs take effect at once.
     */
    @Subscribe
    public void onEvent(MayDaySettingsChanged mayDaySettingsChanged) {
        applyOptions(mayDaySettingsChanged.isSendGps(), mayDaySettingsChanged.isSendAudio());
    }

    /**
     * Reads sendGPS and sendAudio from the private Realm. A missing row means off.
     */
    private boolean[] readOptions() {
        boolean sendGps = false;
        boolean sendAudio = false;
        Realm realm = Utils.createRealmPrivateInstance(getApplicationContext());
        try {
            RealmPreferenceDao gps = realm.where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.sendGPS.getKey()).findFirst();
            RealmPreferenceDao audio = realm.where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.sendAudio.getKey()).findFirst();
            // Only the stored text "true", in any letter case, counts as on; null, a missing row
            // or any other text means off.
            sendGps = gps != null && gps.getValue() != null && gps.getValue().equalsIgnoreCase("true");
            sendAudio = audio != null && audio.getValue() != null && audio.getValue().equalsIgnoreCase("true");
        } finally {
            // The Realm is opened for each call and closed in finally, so both values are copied
            // into booleans before the close.
            realm.close();
        }
        return new boolean[]{sendGps, sendAudio};
    }

    private void applyOptions(boolean sendGps, boolean sendAudio) {
        if (sendGps) {
            startLocation();
        } else {
            stopLocation();
        }
        if (sendAudio) {
            startAudio();
        } else {
            stopAudio();
        }
    }

    //========================================================
    // Location
    //========================================================

    @SuppressLint("MissingPermission")
    private void startLocation() {
        // locationRunning turns repeated starts into no-ops, so the listener is not registered
        // twice.
        if (locationRunning || locationManager == null) {
            return;
        }
        if (!Utils.isLocationPermissionGranted(this)) {
            Log.w(TAG, "No location permission, location is not sent");
            return;
        }
        // Set before the providers are requested; stopLocation uses it to decide whether
        // removeUpdates is needed.
        locationRunning = true;

        Location last = getLastKnownLocation();
        if (last != null) {
            sendLocation(last);
        }
        // Both providers feed the same listener with minTime LOCATION_INTERVAL_MS and minDistance
        // 0; a provider the device lacks is skipped, because requesting it would throw.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0, locationListener, Looper.getMainLooper());
            }
        }
    }

    private void stopLocation() {
        if (locationRunning && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationRunning = false;
    }

    /**
     * The newest fix of the GPS and network providers.
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        Location best = null;
        // Walks every enabled provider and keeps the fix with the latest getTime; returns null
        // when no provider has a fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Fixes from both providers arrive here; one is sent per LOCATION_INTERVAL_MS.
     */
    private void sendLocation(Location location) {
        long now = SystemClock.elapsedRealtime();
        // Example: a fix at elapsed 100000 ms is sent, one at 110000 is dropped (10000 < 30000),
        // and one at 130000 is sent. elapsedRealtime does not jump when the wall clock changes.
        if (lastLocationSent != 0 && now - lastLocationSent < LOCATION_INTERVAL_MS) {
            return;
        }
        // Updated before the upload completes, so a failed upload still holds back the next fix
        // for the full interval.
        lastLocationSent = now;
        travelRestClient.sendSosLocation(sosId, location.getLatitude(), location.getLongitude(), new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    Log.w(TAG, "SOS location not accepted");
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Log.w(TAG, "SOS location not sent", t);
            }
        });
    }

    //========================================================
    // Audio
    //========================================================

    private void startAudio() {
        // A non-null helper means recording is already running, so repeated starts do nothing.
        if (audioHelper != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "No audio permission, audio is not sent");
            return;
        }
        // Piece mode with numbered names: each 30-second file is uploaded as soon as it is
        // finished rather than at the end.
        audioHelper = new AudioHelper(this, false);
        audioHelper.setDateName(false);
        audioHelper.startNewFileRecord();
    }

    private void stopAudio() {
        if (audioHelper != null) {
            // The field is cleared before stopRecording, so while onRecordStopped runs the service
            // already counts audio as off.
            AudioHelper helper = audioHelper;
            audioHelper = null;
            helper.stopRecording();
        }
    }

    @Override
    public void oneFileReady(String file) {
        sendAudio(file);
    }

    @Override
    public void onRecordStopped(String file) {
        sendAudio(file);
    }

    /**
     * A piece is deleted once the backend has accepted it.
     */
    private void sendAudio(String path) {
        // Null comes from onRecordStopped when the last piece had no audio and was deleted.
        if (path == null) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        travelRestClient.sendSosAudio(sosId, file, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // Only an accepted upload deletes the file; rejected or failed uploads leave it in
                // the sos folder.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    file.delete();
                } else {
                    Log.w(TAG, "SOS audio not accepted");
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                Log.w(TAG, "SOS audio not sent", t);
            }
        });
    }

    //========================================================
    // Notification
    //========================================================

    /**
     * Tapping it opens Home with KEY_SOS_RUNNING, which leads on through the emergency screen to
     * the running alert's screen.
     */
    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 (O); creating a channel with an existing id does
        // not add a second one, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.sos), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(HomeActivity.KEY_SOS_RUNNING, true);
        // CLEAR_TOP reuses a Home already in the task and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 (M); the notification only launches this intent, so
        // nothing needs to fill it in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, flags);

        // Ongoing stops the user from swiping the notification away while the alert is being sent.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.sending_alert))
                .setSmallIcon(R.drawable.travel_new_alert_icon)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
