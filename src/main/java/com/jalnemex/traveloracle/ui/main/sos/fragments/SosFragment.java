/*
 * Runs the SOS countdown screen: once the view is built, a timer fills a progress ring, and if it
 * completes while the screen is resumed and visible the app asks the server to start an SOS and,
 * on success, starts SosService with the returned id. The cancel button stops the service and
 * leaves the screen, but once the alert is live it first demands the stored PIN. Location, audio
 * and camera permissions are requested through SosFragmentPermissionsDispatcher according to the
 * mayday settings view, and EventBus settings changes, delivered only between onStart and onStop,
 * re-run those requests.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.SosResponse;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.sosService.SosService;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.widgets.MaydaySettingsView;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.events.MayDaySettingsChanged;
import com.jalnemex.traveloracle.utils.extension.LocationPermission;
import com.traveloracle.progresslibrary.DonutProgress;

import io.realm.Realm;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosFragment extends BaseRealmPrivateFragment {

    DonutProgress donutProgress;

    View cancelButton;

    View sosText;

    MaydaySettingsView maydaySettingsView;

    public static SosFragment newInstance() {
        SosFragment fragment = new SosFragment();
        return fragment;
    }

    /**
     * Number of timer ticks in the countdown; with one tick every MAX_PROGRESS / 100 = 10 ms, a
     * full ring takes about 1000 × 10 ms = 10 seconds.
     */
    public static final int MAX_PROGRESS = 1000;

    private Timer timer;
    /**
     * Set once the alert is live, either by startSos or by finding SosService already running; it
     * decides whether cancelling needs the PIN and keeps startSos from acting twice.
     */
    private boolean sosRunning;

    private String pinNumber;
    /**
     * Last known send-GPS setting, so location permission is requested only when it turns on.
     */
    private boolean isGPSActivated = false;

    /**
     * Assigned only after updates are registered, so onDestroy removes the listener only in that
     * case.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;


    public SosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sos, container, false);
        ButterKnife.bind(this, view);

        maydaySettingsView.initFromDbAndSetListeners();
        donutProgress.setMax(MAX_PROGRESS);
        // An absent row, a null value or an empty string all leave pinNumber null.
        RealmPreferenceDao preferenceDao = getRealm().where(RealmPreferenceDao.class)
                .equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();

        if (preferenceDao != null && preferenceDao.getValue() != null && !preferenceDao.getValue().isEmpty()) {
            pinNumber = preferenceDao.getValue();
        }
        // Runs before the checkbox reads below because, with location services on, it may reset
        // the GPS checkbox to the background-location result that the next check reads.
        checkLocationServices();

        if (maydaySettingsView.isGpsChecked()) {
            isGPSActivated = true;
            SosFragmentPermissionsDispatcher.requestLocationPermissionsWithPermissionCheck(this);
        }

        if (maydaySettingsView.isAudioChecked()) {
            SosFragmentPermissionsDispatcher.requestRecordAudioPermissionWithPermissionCheck(this);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the alert is live the button stops and leaves at once; afterwards the
                // entered text must equal the stored PIN, and a mismatch only shows a toast and
                // leaves the alert running.
                if (sosRunning) {
                    DialogUtils.showPinEditTextAlert(getContext(), "", R.string.please_enter_pin_to_stop_alert, true,

                            new DialogUtils.DialogValueEdited() {
                                @Override
                                public void onValueEdited(String text) {


                                    if (TextUtils.equals(text, pinNumber)) {
                                        Analytics.ownEvent("SOS_stop pop up pin ok");
                                        stopSos();
                                        SosFragment.this.requireActivity().onBackPressed();
                                    } else {
                                        Analytics.ownEvent("SOS_stop pop up pin failed");

                                        Toast.makeText(getActivity(), getString(R.string.cannot_stop_alert), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                } else {
                    Analytics.ownEvent("SOS_stop stop without pop up");
                    stopSos();
                    SosFragment.this.requireActivity().onBackPressed();

                }

            }
        });

        // When SosService is already running, for example if the screen is opened during an alert,
        // the countdown is skipped and the ring is shown full.
        if (!Utils.isServiceRunning(getContext(), SosService.class)) {
            initTimer();

        } else {
            donutProgress.setProgress(MAX_PROGRESS);
            sosRunning = true;
            sosText.setVisibility(View.VISIBLE);

        }
        return view;


    }

    /**
     * With location services off, a non-dismissable dialog offering the location settings screen
     * appears only if the sendGPS preference is the string true in any case; Cancel just closes
     * it. With location on, the GPS checkbox follows whether background location is allowed.
     */
    private void checkLocationServices() {

        if (!Utils.isLocationEnabled(getContext())) {

            RealmPreferenceDao sendGpsDao = getRealm().where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.sendGPS.getKey()).findFirst();

            if (sendGpsDao != null && sendGpsDao.getValue() != null && !sendGpsDao.getValue().isEmpty()) {
                if (sendGpsDao.getValue().equalsIgnoreCase("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getContext().getResources().getString(R.string.gps_network_not_enabled));
                    builder.setPositiveButton(getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            SosFragment.this.requireContext().startActivity(callGPSSettingIntent);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }

            }
        } else {
            maydaySettingsView.changeCheckedStateGps(LocationPermission.Companion.checkBackgroundLocation(requireActivity()));

        }
    }


    /**
     * Ticks run on the Timer's own thread, so each posts to the UI thread before touching the
     * ring. The first comes after 11 ms, then one every 10 ms; at tick 1000 the timer is cancelled
     * and the SOS starts only if the fragment is still resumed and visible, so leaving the screen
     * early sends no alert.
     */
    private void initTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        donutProgress.setProgress(donutProgress.getProgress() + 1);

                        if (donutProgress.getProgress() == MAX_PROGRESS) {

                            timer.cancel();
                            if (SosFragment.this.isResumed() && SosFragment.this.isVisible()) {
                                initSos();
                            }
                        }
                    }
                });

            }
        }, 11, MAX_PROGRESS / 100);
    }

    /**
     * Reads the user's mobile from a separately opened private Realm, closed right after, and
     * turns an empty value into null. The request is sent only when contact email, contact name
     * and device id are all non-null; otherwise nothing is sent and no error is shown.
     */
    private void initSos() {
        Realm realm = Utils.createRealmPrivateInstance(requireContext());
        RealmPreferenceDao preferenceDao = realm.where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.userMobile.getKey()).findFirst();
        String userMobile = preferenceDao != null ? preferenceDao.getValue() : null;
        if (userMobile != null && userMobile.isEmpty()) {
            userMobile = null;
        }
        realm.close();

        String maydayContactEmail = AuthUtils.getInstance().getLoginData(requireContext()).getMaydayContactEmailAddress();
        String maydayContactName = AuthUtils.getInstance().getLoginData(requireContext()).getMaydayContactName();
        String deviceId = SharedPrefUtil.readPreferences(requireContext(), "KEY_DEVICE_ID", null);

        if (maydayContactEmail != null && maydayContactName != null && deviceId != null) {
            TravelRestClient travelRestClient = new TravelRestClient();
            travelRestClient.startSos(maydayContactEmail, maydayContactName, deviceId, userMobile, getResources().getBoolean(R.bool.is_cigna), getResources().getBoolean(R.bool.is_rsa),
                    new Callback<SosResponse>() {
                        @Override
                        public void onResponse(Call<SosResponse> call, Response<SosResponse> response) {
                            // Success needs an HTTP 2xx, a body, its success flag and a non-null
                            // SOS id; anything else, like any network failure, ends in the error
                            // dialog.
                            if (response.isSuccessful() && (response.body() != null) && response.body().isSuccess() && (response.body().getSosid() != null)) {
                                String sosId = response.body().getSosid();
                                startSos(sosId);
                            } else {
                                showErrorDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<SosResponse> call, Throwable t) {
                            showErrorDialog();
                        }
                    });
        }
    }

    /**
     * sosRunning is set first so repeated calls do nothing, and the service is started only if not
     * already running, with the server's id as the SOS_ID extra. If the fragment is detached,
     * requireContext or requireActivity throws IllegalStateException, which is caught and printed
     * while sosRunning stays true.
     */
    private void startSos(String sosId) {
        if (!sosRunning) {
            sosRunning = true;

            sosText.setVisibility(View.VISIBLE);
            try {

                if (Utils.isServiceRunning(requireContext(), SosService.class) == false) {
                    Intent intent = new Intent(getActivity(), SosService.class);
                    intent.putExtra("SOS_ID", sosId);
                    requireActivity().startService(intent);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops SosService whether or not it is running, which covers cancelling during the countdown
     * before any alert started.
     */
    private void stopSos() {

        Intent intent = new Intent(getActivity(), SosService.class);
        requireActivity().stopService(intent);
        Analytics.ownEvent("SOS_Stopped");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks from reaching a destroyed fragment, and removing the listener
        // ends updates registered in requestLocationPermissions.
        if (timer != null) {
            timer.cancel();
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onEvent only receives settings changes while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }



    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(MayDaySettingsChanged mayDaySettingsChanged) {

        // Location services are re-checked only when the location setting changed, GPS is now on
        // and the fragment is resumed with an activity.
        if (mayDaySettingsChanged.isLocationHasChanged()) {

            if (mayDaySettingsChanged.isSendGps() && isResumed() && getActivity() != null) {
                checkLocationServices();
            }

        }


        // Location permission is asked only on an off-to-on change of sendGps, while audio and
        // image permissions below are asked on every event that has them on.
        if (mayDaySettingsChanged.isSendGps() && isGPSActivated == false) {
            SosFragmentPermissionsDispatcher.requestLocationPermissionsWithPermissionCheck(this);
        }

        isGPSActivated = mayDaySettingsChanged.isSendGps();

        if (mayDaySettingsChanged.isSendAudio()) {
            SosFragmentPermissionsDispatcher.requestRecordAudioPermissionWithPermissionCheck(this);
        }

        if (mayDaySettingsChanged.isSendImages()) {
            SosFragmentPermissionsDispatcher.requestRecordImagesPermissionWithPermissionCheck(this);
        }
    }

    /**
     * Reached through the dispatcher once both location permissions are held. Any earlier listener
     * is removed first so repeated calls don't stack registrations. If checkLocationPermission
     * passes, updates come from both network and GPS providers with a 100 ms minimum interval and
     * no minimum distance, delivered on the main looper; otherwise the GPS checkbox is cleared.
     */
    public void requestLocationPermissions() {
        LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (locationListener != null) {
            service.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.e("EEEE", "1");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.e("EEEE", "2");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.e("EEEE", "3");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.e("EEEE", "4");
            }
        };

        if (LocationPermission.Companion.checkLocationPermission(getActivity(), 1)) {
            locationManager = service;
            service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener, Looper.getMainLooper());

            service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener, Looper.getMainLooper());
        } else {
            maydaySettingsView.changeCheckedStateGps(false);
        }
    }

    public void requestRecordAudioPermission() {
    }

    public void requestRecordImagesPermission() {
        // do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the dispatcher routes the result, each setting whose permission is not currently
        // granted is unchecked whatever request code came back, so any denial shows in all three
        // checkboxes.
        SosFragmentPermissionsDispatcher.onRequestPermissionsResult(SosFragment.this, requestCode, grantResults);
        {
            if (!Utils.isLocationPermissionGranted(getActivity())) {
                maydaySettingsView.changeCheckedStateGps(false);

            }
            if (!Utils.isRecordAudionOnExternalPermissionGranted(getActivity()))
                maydaySettingsView.changeCheckedStateAudio(false);
            if (!Utils.isCameraOnExternalPermissionGranted(getActivity()))
                maydaySettingsView.changeCheckedStateImages(false);
        }
    }

    private void showErrorDialog() {
        // getContext returns null once the fragment is detached, as when the network callback
        // arrives after leaving the screen, and then no dialog is shown.
        Context mContext = getContext();
        if (mContext != null) {
            AlertDialog alert = new AlertDialog.Builder(mContext).create();
            alert.setTitle(getString(R.string.error));
            alert.setMessage(getString(R.string.mayday_alert_cannot_be_sent));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
            });
            alert.setCancelable(false);
            alert.show();
        }
    }
}
