/*
 * Runs the home screen: it checks the stored login, builds menu tiles from login flags and cobrand
 * data, and wires the emergency, check-in, settings and message controls. onCreate starts a dialog
 * chain of mobile-number prompt, mayday settings alert, location-tracking prompt and locale check.
 * A locale mismatch offers translation, and completion restarts the activity. The lastLocale field
 * is shared between onCreate, onPause and onResume so that a locale change made elsewhere also
 * restarts this screen. Tracking state lives in the application object: setServiceStatus writes
 * it, and the buttons, permission handling and onPause read it back.
 */
package com.jalnemex.traveloracle.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.LayoutInflaterCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao;
import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.cobrand.MenuModel;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.cobrand.backend.MainMenuAxaFiveElement;
import com.jalnemex.traveloracle.cobrand.backend.MainMenuFiveElement;
import com.jalnemex.traveloracle.cobrand.backend.MainMenuRsaFiveElement;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.sosService.SosService;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryListActivity;
import com.jalnemex.traveloracle.ui.main.fiveElement.FiveElementActivity;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;
import com.jalnemex.traveloracle.ui.main.profile.ProfileActivity;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.safety.SafetyAdviceActivity;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.sos.EmergencyAssistanceActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.ui.menu.HomeMenuAdapter;
import com.jalnemex.traveloracle.ui.menu.HomeMenuViewHolderDelegate;
import com.jalnemex.traveloracle.ui.widgets.SlideToUnlock;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.OnLoginUpdatedListener;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.extension.LocationPermission;
import com.jalnemex.traveloracle.utils.translation.TranslateStatus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.exceptions.RealmError;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements HomeMenuViewHolderDelegate, TranslateStatus {

    /**
     * Intent extra keys read in onCreate. If either one is true, the screen forwards to
     * EmergencyAssistanceActivity, passing on only the value of KEY_SOS_RUNNING.
     */
    public static final String KEY_SOS_RUNNING = "KEY_SOS_RUNNING";
    public static final String KEY_SOS_SHOW = "KEY_SOS_SHOW";

    /**
     * Loader shown while translation runs. onCompleteTranslation treats a non-null value as proof
     * that this instance started the translation, and clears it after dismissing.
     */
    private ProgressDialog translateProgressDialog;

    /**
     * The bound view fields are package-visible because the binder assigns them directly.
     */
    RecyclerView recyclerView;

    SlideToUnlock slideForEmergency;

    ImageButton settingsIcon;

    AppCompatImageView messageIcon;

    View slideUnlockContainer;

    View textSosRunning;

    Button checkInButton;
    Button emergencyButton;

    RelativeLayout actionBarLayout;

    /**
     * Not bound from the layout; onCreate takes it from emergencyButton's parent, so it is only
     * valid after binding.
     */
    View bottomLayout;
    /**
     * Replaced on every prepareMenus call. The adapter holds this activity only through a weak
     * reference as its click delegate.
     */
    private HomeMenuAdapter adapter;

    TextView newMessageCount;

    /**
     * Filled lazily by getLockProfilePref. A found row is cached, while a null result triggers
     * another query on the next call.
     */
    private RealmPreferenceDao lockProfilePref;
    /**
     * Used here only for unbindService in onDestroy; both of its callbacks do nothing.
     */
    private ServiceConnection sConn;
    /**
     * Stopped in onDestroy, but only when it is non-null and the application's tracking state
     * equals 1.
     */
    private Intent trackingIntent;
    /**
     * The locale saved when this screen was set up or last paused. For example, if "en" is held
     * here and "de" has since been stored under KEY_CURRENT_LOCALE, onResume finishes and starts a
     * fresh HomeActivity.
     */
    private String lastLocale = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onCreate(savedInstanceState);
        }

        // Read first, so onResume can detect a locale saved while this screen was away.
        lastLocale = SharedPrefUtil.readPreferences(this, "KEY_CURRENT_LOCALE", "en");

        // Runs before the layout is set. With no auth token it flags a re-login; otherwise it
        // starts the application's content update.
        checkToken();

        // Only on a fresh start, so recreating the activity with saved state does not open the
        // emergency screen a second time.
        if (savedInstanceState == null) {
            boolean isRunning = getIntent().getBooleanExtra(KEY_SOS_RUNNING, false);
            boolean isRequiredToShow = getIntent().getBooleanExtra(KEY_SOS_SHOW, false);
            if (isRunning || isRequiredToShow) {
                Intent intent = new Intent(this, EmergencyAssistanceActivity.class);
                intent.putExtra(KEY_SOS_RUNNING, getIntent().getBooleanExtra(KEY_SOS_RUNNING, false));
                startActivity(intent);
            }
        }
        // The cobrand factory is installed on a clone, leaving the activity's own inflater
        // unchanged, and it is set up before the layout is inflated.
        layoutInflater = getLayoutInflater().cloneInContext(this);

        LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
        setContentView(R.layout.activity_home);
        // Binding needs the inflated layout, and the next line needs emergencyButton to be bound
        // already.
        ButterKnife.bind(this);
        bottomLayout = (View)emergencyButton.getParent();

        // promptMobileNumber is the first link in the dialog chain. Each dialog's buttons call the
        // next step, so the steps run in order rather than all at once.
        prepareMenus();
        promptMobileNumber();

        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAnimated(EmergencyAssistanceActivity.class, false);
            }
        });

        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckInPopUp();
            }
        });


        // A completed slide opens the same emergency screen as the emergency button.
        slideForEmergency.setOnUnlockListener(new SlideToUnlock.SlideCompletedListener() {
            @Override
            public void onSlideCompleted() {
                startActivityAnimated(EmergencyAssistanceActivity.class, false);
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityAnimated(MessageActivity.class, false);
            }
        });
        sConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // Both country codes must be present in the launching intent before the inherited
        // showCountry runs.
        Bundle mainBundle = getIntent().getExtras();
        if (mainBundle != null) {
            String lastCountryCode = mainBundle.getString("LOCATION_TRACKING_LAST_COUNTRY_CODE");
            String currentCountryCode = mainBundle.getString("LOCATION_TRACKING_CURRENT_COUNTRY_CODE");
            if (lastCountryCode != null && currentCountryCode != null) {
                showCountry(lastCountryCode, currentCountryCode);
            }
        }

        // The message icon and badge appear only for builds with the is_traveloracle flag.
        if (getResources().getBoolean(R.bool.is_traveloracle)) {
            newMessageCount.setVisibility(View.VISIBLE);
            messageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageCount.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
        }

        // The action bar tint depends on the build flags. If none of is_cigna, is_rsa or is_axa is
        // set, the layout's own background stays.
        if (getResources().getBoolean(R.bool.is_cigna) || getResources().getBoolean(R.bool.is_rsa)) {
            actionBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else if (getResources().getBoolean(R.bool.is_axa)) {
            actionBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }
        // Company settings are fetched for three of the flags, but the message feed only for
        // is_traveloracle.
        if (getResources().getBoolean(R.bool.is_traveloracle) || getResources().getBoolean(R.bool.is_axa) || getResources().getBoolean(R.bool.is_rsa)) {
            fetchCompanySettings();
            if(getResources().getBoolean(R.bool.is_traveloracle)) {
                updateMessageFeed();
            }
        }

        // Refreshes country data on a new thread. The result is discarded and errors are only
        // printed.
        new UpdateContent()
                .updateCountries()
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        result -> {

                        },
                        throwable -> throwable.printStackTrace()
                );
    }

    /**
     * Zips and shares the log files. It returns false, which reports a long click as not consumed
     * when this is used as a long-click listener.
     */
    private boolean onShareLongClick(View view) {
        shareFile();
        return false;
    }

    /** Translates the app content off the main thread. */
    @SuppressLint("StaticFieldLeak")
    static class Translate extends AsyncTask<Void, Void, Void> {
        /**
         * The translation runs on a background thread. This screen learns it has finished only
         * through the TranslateStatus listener registered in onResume, not from this task.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            TravelOracleApplication.getInstance().translateAppContent();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // unbindService throws if the connection is not registered, so the exception is caught and
        // only printed, and teardown continues.
        try {
            unbindService(sConn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TravelOracleApplication.getInstance().getTrackingState() == 1 && trackingIntent != null) {
            stopService(trackingIntent);
        }
        super.onDestroy();
    }

    /**
     * Queries Realm for the lockProfile preference row on first use and caches the row once it is
     * found.
     */
    private RealmPreferenceDao getLockProfilePref() {
        if (lockProfilePref == null)
            lockProfilePref = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.lockProfile.getKey()).findFirst();
        return lockProfilePref;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. That is the code showTrackingDialog and
        // checkLocationPermissionStatus pass to the location check. After a grant, status 2 is set
        // only when the tracking state is below zero.
        if (requestCode == 1) {
            if (Utils.isLocationPermissionGranted(this)) {
                if (TravelOracleApplication.getInstance().getTrackingState() < 0) {
                    setServiceStatus(2);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String currentLocale = SharedPrefUtil.readPreferences(this, "KEY_CURRENT_LOCALE", "en");
        // A changed locale restarts the screen. The rest of onResume still runs on the instance
        // that is finishing.
        if (!Objects.equals(lastLocale, currentLocale)) {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Paired with removeTranslateStatusListener in onPause.
        TravelOracleApplication.getInstance().setTranslateStatusListener(this);
        // Refreshes the unread badge again 3000 ms later, posted through the emergency button,
        // besides the refresh at the end of onResume. A RealmError from either call is printed and
        // ignored.
        emergencyButton.postDelayed(() -> {
            try {
                setNewMessageCount();
            } catch (RealmError error) {
                error.printStackTrace();
            }
        }, 3000);
        setupButtons();
        // Puts the slider back in its start position when the screen returns.
        if (slideForEmergency != null) slideForEmergency.reset();
        // While SosService runs, the emergency button always shows. Otherwise it needs a mayday
        // emergency contact or a non-empty mayday emergency phone in the login data.
        if (Utils.isServiceRunning(getApplicationContext(), SosService.class)) {
            changeViewVisibility(emergencyButton, true);
        } else {
            LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getApplicationContext());
            boolean isShowMainButton = loginData.isMaydayEmergencyContact() || (loginData.getMaydayEmergencyPhone() != null && !loginData.getMaydayEmergencyPhone().isEmpty());
            changeViewVisibility(emergencyButton, isShowMainButton);
        }
        // The bottom bar hides only when both buttons are GONE. setupButtons must run first so
        // that checkInButton's visibility is current.
        boolean isGoneBottomLayout = emergencyButton.getVisibility() == View.GONE && checkInButton.getVisibility() == View.GONE;
        changeViewVisibility(bottomLayout, !isGoneBottomLayout);
        prepareMenus();

        try {
            setNewMessageCount();
        } catch (RealmError error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // On API 23 and above, when checkBatterySaveMode returns false and the tracking state is
        // above 1, the state is lowered to 1. For example, state 2 becomes 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!checkBatterySaveMode() && TravelOracleApplication.getInstance().getTrackingState() > 1))
            setServiceStatus(1);

        TravelOracleApplication.getInstance().removeTranslateStatusListener(this);
        // Refreshed here so that onResume reacts only to a locale saved while the screen was
        // paused.
        lastLocale = SharedPrefUtil.readPreferences(this, "KEY_CURRENT_LOCALE", "en");
        super.onPause();
    }

    /**
     * A null view is skipped. false maps to GONE rather than INVISIBLE, so the view also gives up
     * its space.
     */
    private void changeViewVisibility(View button, boolean visibility) {
        if (button != null) {
            button.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updateStatus() {
        setupButtons();
        boolean isGoneBottomLayout = emergencyButton.getVisibility() == View.GONE && checkInButton.getVisibility() == View.GONE;
        changeViewVisibility(bottomLayout, !isGoneBottomLayout);
        prepareMenus();
    }

    /**
     * A new layout manager and adapter on each call means the tiles reflect the current login
     * flags and cobrand data.
     */
    private void prepareMenus() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeMenuAdapter(getMenus(), new WeakReference<HomeMenuViewHolderDelegate>(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Tiles are added in a fixed order: alerts, country profiles, advice, the cobrand five-element
     * tiles, then profile. Each tile is gated by a login flag or by cobrand data.
     */
    private List<MenuModel> getMenus() {
        List<MenuModel> menuModels = new LinkedList<>();

        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getApplicationContext());
        // The alerts and country tiles are considered for every build except is_traveloracle with
        // a non-empty alert_and_country_menu_visibility. For example, is_traveloracle with that
        // value set skips both tiles, whatever the login flags say.
        if (!getResources().getBoolean(R.bool.is_traveloracle) || CobrandSwissKnife.getInstance().getCobrandData(this).getAlert_and_country_menu_visibility().isEmpty()) {
            if(loginData.isShowAlertsTile())
                menuModels.add(new MenuModel(getResources().getString(R.string.travel_news_and_alerts), getResources().getString(R.string.travel_news_and_alerts_subtitle), R.drawable.travel_new_alert_icon, R.drawable.alert_background_image));
            if(loginData.isShowCountryProfileTile())
                menuModels.add(new MenuModel(getResources().getString(R.string.country_profiles), getResources().getString(R.string.country_profiles_subtitle), R.drawable.country_profiles_icon, R.drawable.country_profile_background_image));
        }

        if(loginData.isShowTravellerAdviceTile())
            menuModels.add(new MenuModel(getResources().getString(R.string.pre_trip_advice), getResources().getString(R.string.pre_trip_advice_subtitle), R.drawable.pretrip_advice_icon, R.drawable.advice_background_image));

        if (getResources().getBoolean(R.bool.is_traveloracle)) {
            MainMenuFiveElement mainMenuFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuFiveElement();
            if (mainMenuFiveElement != null) {
                // Non-empty stored icon and background URLs override the cobrand values. All three
                // flag branches read the same two preference keys.
                String icon_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_ICON", "");
                String background_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_BACKGROUND", "");
                menuModels.add(new MenuModel(mainMenuFiveElement.getTitle(), mainMenuFiveElement.getDescription(), icon_url.isEmpty() ? mainMenuFiveElement.getIcon_url() : icon_url, background_url.isEmpty() ? mainMenuFiveElement.getBackground_url() : background_url));
            }
        }

        if (getResources().getBoolean(R.bool.is_axa)) {
            MainMenuAxaFiveElement mainMenuAxaFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuAxaFiveElement();
            if (mainMenuAxaFiveElement != null) {
                String icon_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_ICON", "");
                String background_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_BACKGROUND", "");
                menuModels.add(new MenuModel(mainMenuAxaFiveElement.getTitle(), mainMenuAxaFiveElement.getDescription(), icon_url.isEmpty() ? mainMenuAxaFiveElement.getIconUrl() : icon_url, background_url.isEmpty() ? mainMenuAxaFiveElement.getBackgroundUrl() : background_url));
            }
        }

        // The three five-element branches are separate ifs, so each set flag with non-null cobrand
        // data adds its own tile.
        if (getResources().getBoolean(R.bool.is_rsa)) {
            MainMenuRsaFiveElement mainMenuRsaFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuRsaFiveElement();
            if (mainMenuRsaFiveElement != null) {
                String icon_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_ICON", "");
                String background_url = SharedPrefUtil.readPreferences(this, "MAIN_MENU_FIVE_ELEMENT_BACKGROUND", "");
                menuModels.add(new MenuModel(mainMenuRsaFiveElement.getTitle(), mainMenuRsaFiveElement.getDescription(), icon_url.isEmpty() ? mainMenuRsaFiveElement.getIcon_url() : icon_url, background_url.isEmpty() ? mainMenuRsaFiveElement.getBackground_url() : background_url));
            }
        }
        if(loginData.isShowProfileAndDocumentsTile())
            menuModels.add(new MenuModel(getResources().getString(R.string.profile_documents), getResources().getString(R.string.profile_documents_subtitle), R.drawable.profile_icon, R.drawable.profile_background_image));

        return menuModels;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(MenuModel model) {
        // Tiles are told apart by background drawable id. Any tile whose id matches none of the
        // four cases falls to default, where the first set flag among is_traveloracle, is_axa and
        // is_rsa decides the action.
        switch (model.getBackgroundRes()) {
            case R.drawable.advice_background_image:
                startActivityAnimated(SafetyAdviceActivity.class, false);
                break;
            case R.drawable.alert_background_image:
                startActivityAnimated(TravelAlertActivity.class, false);
                break;
            case R.drawable.country_profile_background_image:
                startActivityAnimated(CountryListActivity.class, false);
                break;
            case R.drawable.profile_background_image:
                openProfile();
                break;
            default:
                if (getResources().getBoolean(R.bool.is_traveloracle)) {
                    MainMenuFiveElement mainMenuFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuFiveElement();
                    if (mainMenuFiveElement != null)
                        startActivityAnimated(FiveElementActivity.class, false);
                } else if (getResources().getBoolean(R.bool.is_axa)) {
                    MainMenuAxaFiveElement mainMenuAxaFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuAxaFiveElement();
                    if (mainMenuAxaFiveElement != null)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainMenuAxaFiveElement.getContext())));
                } else if (getResources().getBoolean(R.bool.is_rsa)) {
                    MainMenuRsaFiveElement mainMenuRsaFiveElement = CobrandSwissKnife.getInstance().getCobrandData(this).getMainMenuRsaFiveElement();
                    if (mainMenuRsaFiveElement != null)
                        startActivityAnimated(FiveElementActivity.class, false);
                }
                break;
        }
    }

    /**
     * Second step of the chain. Every path except "yes please" continues to showTrackingDialog.
     */
    private void showSettingsAlert() {
        boolean showAlert = false;
        final LoginResponseDao loginDaoResponseDao = AuthUtils.getInstance().getLoginData(getApplicationContext());
        // Shown when mobile-number prompting is on and the mayday contact email or name is empty.
        if (loginDaoResponseDao.isPromptMobileNumber() && (loginDaoResponseDao.getMaydayContactEmailAddress().isEmpty() || loginDaoResponseDao.getMaydayContactName().isEmpty())) {
            showAlert = true;
        }
        if (showAlert) {
            String value = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_ASKED_SETTING_CONFIG", null);
            if (value == null) {
                // The flag is saved before the alert appears, so this alert is offered at most
                // once.
                SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_ASKED_SETTING_CONFIG", "ASKED");
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle(getString(R.string.mayday_alert_settings));
                alert.setMessage(getString(R.string.complete_the_contact_details_for_your_emergency_mayday_alert_now));
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.yes_please), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSettings();
                    }
                });
                alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showTrackingDialog();
                    }
                });
                alert.show();
            } else {
                showTrackingDialog();
            }
        } else {
            showTrackingDialog();
        }
    }

    /**
     * First step of the chain. Unlike the later alerts it stores no flag, so it reappears on every
     * creation while prompting is on and the phone number is null or empty.
     */
    private void promptMobileNumber() {

        final LoginResponseDao loginDaoResponseDao = AuthUtils.getInstance().getLoginData(getApplicationContext());
        if (loginDaoResponseDao.isPromptMobileNumber() && (loginDaoResponseDao.getPhoneNumber() == null || loginDaoResponseDao.getPhoneNumber().isEmpty())) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getString(R.string.add_mobile_number));
            alert.setMessage(getString(R.string.to_receive_notifications_via_sms_enter_your_mobile_number_in_your_settings));
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.yes_please), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openSettings();
                }
            });
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showSettingsAlert();
                }
            });
            alert.show();
        } else {
            showSettingsAlert();
        }

    }


    private void showTrackingDialog() {
        // Only the first run, when KEY_FIRST_START is empty, reaches the location prompt. The flag
        // is saved before anything else, so the prompt appears at most once.
        String value = SharedPrefUtil.readPreferences(HomeActivity.this, "KEY_FIRST_START", "");
        if (value.isEmpty()) {
            SharedPrefUtil.savePreferences(this, "KEY_FIRST_START", "1");
            // When tracking state is already above 0, it skips the prompt and goes straight to the
            // locale check.
            if (TravelOracleApplication.getInstance().getTrackingState() > 0) {
                checkNewLocale();
                return;
            }
            final AlertDialog alert;
            String message;
            if (Utils.isTravelOracle()) {
                message = getString(R.string.location_popup_message_to);
            } else {
                message = getString(R.string.location_popup_message);
            }
            alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getString(R.string.location_popup_title));
            alert.setMessage(message);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.location_popup_ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // If this check returns false, onRequestPermissionsResult for request code
                        // 1 can still set status 2 later.
                        if (LocationPermission.Companion.checkLocationPermission(this, 1)) {
                            setServiceStatus(2);
                        }
                        // On API 23 and above, asks the user to exempt the app from battery
                        // optimisation unless it is already exempt.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                                startActivity(intent);
                            }
                        }
                        checkNewLocale();
                    });
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.location_popup_cancel),
                    (dialog, which) -> {
                        dialog.dismiss();
                        checkNewLocale();
                    });
            // Not cancelable, so the user must press a button, and both buttons lead on to
            // checkNewLocale.
            alert.setCancelable(false);
            alert.show();
            // The dialog's buttons exist only after show(). Both are aligned to the right, and the
            // cast relies on their parent using LinearLayout params.
            Button ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            ok.setLayoutParams(params);
            Button cancel = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            params = (LinearLayout.LayoutParams) cancel.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            cancel.setLayoutParams(params);
        } else {
            // Later runs skip the dialog but still check location permission and locale.
            checkLocationPermissionStatus();
            checkNewLocale();
        }
    }

    private void checkLocationPermissionStatus() {
        // Does nothing while tracking state is below 1. When the permission check then fails, it
        // goes on to check whether location services are on.
        if (TravelOracleApplication.getInstance().getTrackingState() < 1)
            return;
        if (!LocationPermission.Companion.checkLocationPermission(this, 1)) {
            checkLocationServices();
        }
    }

    protected void setServiceStatus(int status) {
        // Stores the status in the application object, where getTrackingState reads it back, and
        // passes it to the tracking-service helper.
        TravelOracleApplication.getInstance().setTrackingState(status);

        Utils.setLocationTrackingServiceStatus(TravelOracleApplication.getAppContext(), status);
    }

    private void setupButtons() {
        // The check-in button shows only for is_traveloracle builds where Utils.isTTApp is true
        // and tracking state is not above 0. For example, state 0 shows it and state 2 hides it.
        if (!getResources().getBoolean(R.bool.is_traveloracle)) {
            changeViewVisibility(checkInButton, false);
        } else {
            Log.e("CHECKIN", "isTT: " + Utils.isTTApp(this));
            if (!Utils.isTTApp(this)) {
                changeViewVisibility(checkInButton, false);
            } else {
                boolean trackingEnabled = TravelOracleApplication.getInstance().getTrackingState() > 0;
                Log.e("CHECKIN", "trackingEnabled: " + trackingEnabled);
                changeViewVisibility(checkInButton, !trackingEnabled);
            }
        }
    }

    private void fetchCompanySettings() {
        final LoginResponseDao loginDaoResponseDao = AuthUtils.getInstance().getLoginData(this);
        // The policy number is used as the organisation id and must be non-empty. A successful
        // response with a body goes to CobrandSwissKnife, and failures are ignored.
        String orgId = loginDaoResponseDao.getPolicyNumber();
        final Context context = this;
        if (orgId != null && !orgId.isEmpty()) {
            TravelRestClient client = new TravelRestClient();
            client.getCompanySettings(orgId, new Callback<CompanySettings>() {
                @Override
                public void onResponse(Call<CompanySettings> call, Response<CompanySettings> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CobrandSwissKnife.getInstance().performCobrandOperations(context, response);
                    }
                }

                @Override
                public void onFailure(Call<CompanySettings> call, Throwable t) {

                }
            });
        }

    }

    private void showCheckInPopUp() {
        // Without in-use location permission, the dialog offers to request it with request code 2.
        // With the permission, OK sets the inherited shouldShowCheckinStatus flag and sends the
        // location, using sendLocationAPI30 on API 29 and above.
        final boolean isNotGranted = !LocationPermission.Companion.checkLocationPermissionWhileAppInUse(this, 1);
        String btnText = getString(R.string.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isNotGranted) {
            builder.setTitle(getResources().getString(R.string.check_in_pop_up_denied_title));
            builder.setMessage(getResources().getString(R.string.check_in_pop_up_denied));
            btnText = getString(R.string.go);
        } else {
            builder.setTitle(getResources().getString(R.string.check_in_btn));
            builder.setMessage(getResources().getString(R.string.check_in_pop_up));
        }

        final HomeActivity activity = this;
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isNotGranted) {
                    ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, 2);
                } else {
                    shouldShowCheckinStatus = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sendLocationAPI30();
                    } else {
                        sendLocation();
                    }

                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setNewMessageCount() {
        // Builds other than is_traveloracle just hide the badge.
        if(!getResources().getBoolean(R.bool.is_traveloracle)) {
            newMessageCount.setVisibility(View.GONE);
            return;
        }
        Realm realm = getRealmDefault();
        // Counts RealmMessageDao rows whose is_read is false. Realm instances are confined to
        // their thread, which is why saveMessage switches to the main thread before calling this.
        long count = realm.where(RealmMessageDao.class).equalTo("is_read", false).count();

        // Caps the label: a count of 150 shows "99+", and 42 shows "42".
        if (count > 99)
            newMessageCount.setText("99+");
        else
            newMessageCount.setText(String.valueOf(count));

        // A count of zero makes the badge INVISIBLE, so it keeps its space in the layout.
        if (count < 1)
            newMessageCount.setVisibility(View.INVISIBLE);
        else
            newMessageCount.setVisibility(View.VISIBLE);
    }

    private void updateMessageFeed() {
        if(!getResources().getBoolean(R.bool.is_traveloracle))
            return;
        TravelRestClient travelRestClient = new TravelRestClient();
        // Fetches the feed for the stored user id. Only successful responses are saved, and
        // failures are ignored.
        travelRestClient.getMessageFeed(AuthUtils.getInstance().getUserId(getApplicationContext()), new Callback<ResponseMessageDao>() {
            @Override
            public void onResponse(Call<ResponseMessageDao> call, Response<ResponseMessageDao> response) {
                if (response.isSuccessful()) {
                    saveMessage(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseMessageDao> call, Throwable t) {

            }
        });
    }

    private void saveMessage(ResponseMessageDao body) {
        // The database write starts from a new thread, and the badge update is observed on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UpdateContent()
                        .updateInDb(body)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    try {
                                        setNewMessageCount();
                                    } catch (RealmError error) {
                                        error.printStackTrace();
                                    }
                                },
                                throwable -> throwable.printStackTrace()
                        );
            }
        }).start();
    }

    @Override
    protected void updateMessageCount() {
        // Runs the base-class count update, then fetches the feed again so saveMessage can refresh
        // the badge.
        super.updateMessageCount();
        updateMessageFeed();
    }

    private void checkToken() {
        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(TravelOracleApplication.getAppContext());
        // A login record with a null auth token sets KEY_IS_NEED_TO_RELOGIN and asks for
        // authentication. A null record, or one that has a token, starts the content update
        // instead.
        if (loginData != null && loginData.getAuthToken() == null) {
            SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_IS_NEED_TO_RELOGIN", "TRUE");
            shouldConfirmAuth();
        } else {
            TravelOracleApplication.getInstance().updateContent();
        }
    }


    private void shareFile() {
        final Context appContext = TravelOracleApplication.getAppContext();
        File directory = new File(appContext.getFilesDir(), "logs");
        File file = new File(appContext.getFilesDir(), "logs.zip");

        // Any old logs.zip is deleted first so the zip step writes a new archive.
        if (file.exists()) {
            file.delete();
        }
        // Zip errors are only printed, and sharing goes ahead with whatever file is at that path.
        try {
            Analytics.zipFolder(directory.getCanonicalPath(), "logs.zip", appContext);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        file = new File(appContext.getFilesDir(), "logs.zip");

        // The authority is the package name plus ".provider", which must match the app's
        // FileProvider declaration.
        Uri fileUrl = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);


        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is guessed from the .zip file name.
        intent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, fileUrl);

        startActivity(Intent.createChooser(intent, getString(R.string.share_file)));
    }

    private void checkLocationServices() {
        // Warns only when location services are off and the sendGPS preference is non-empty and
        // equals "true", ignoring case.
        if (!Utils.isLocationEnabled(this)) {
            RealmPreferenceDao sendGPSPref = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.sendGPS.getKey()).findFirst();

            if (sendGPSPref != null && sendGPSPref.getValue() != null && !sendGPSPref.getValue().isEmpty() && sendGPSPref.getValue().equalsIgnoreCase("true")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
                // The positive button opens the system location settings; cancel does nothing.
                alertDialog.setPositiveButton(getString(R.string.open_settings), (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                });
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    private void openSettings() {
        // Shows progress, refreshes config, and only then opens SettingsActivity behind the PIN
        // check. Since shouldUpdateToken is empty, hideProgress runs only in onUpdated.
        showProgress();
        new UpdateContent().updateConfig(this, new OnLoginUpdatedListener() {
            @Override
            public void onUpdated() {
                hideProgress();
                askPinAndStartActivity(SettingsActivity.class);
            }

            @Override
            public void shouldUpdateToken() {

            }
        });

    }

    private void openProfile() {
        showProgress();
        new UpdateContent().updateConfig(this, new OnLoginUpdatedListener() {
            @Override
            public void onUpdated() {
                hideProgress();
                // The profile opens behind the PIN only when a PIN is set and lockProfile is
                // "true"; otherwise it opens directly.
                if (getPinPref() != null && getPinPref().getValue() != null && !getPinPref().getValue().isEmpty()) {
                    // getLockProfilePref fills the field, so the field can be read right after
                    // that call.
                    if (getLockProfilePref() != null && lockProfilePref.getValue() != null && lockProfilePref.getValue().equals("true")) {
                        askPinAndStartActivity(ProfileActivity.class);
                        return;
                    }
                }
                startActivityAnimated(ProfileActivity.class, false);
            }

            @Override
            public void shouldUpdateToken() {

            }
        });
    }

    private void checkNewLocale() {
        // Compares the app's locale string resource with the saved KEY_CURRENT_LOCALE, default
        // "en". The local lastLocale shadows the field.
        String newLocale = TravelOracleApplication.getAppContext().getString(R.string.locale);
        String lastLocale = SharedPrefUtil.readPreferences(this, "KEY_CURRENT_LOCALE", "en");
        if (!lastLocale.equals(newLocale)) {
            showTranslateDialog();
        }
    }

    private void showTranslateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(TravelOracleApplication.getAppContext().getString(R.string.we_have_found_that_the_preferred_language_on_your_device_is_set_to));
        // The new locale is saved before translating, so onResume and checkNewLocale treat it as
        // current. Cancel leaves the saved locale unchanged, so the offer returns the next time
        // the chain reaches checkNewLocale.
        builder.setPositiveButton(getString(R.string.translate), (dialog, which) -> {
            translateProgressDialog = showLoaderDialog();
            SharedPrefUtil.savePreferences(HomeActivity.this, "KEY_CURRENT_LOCALE", TravelOracleApplication.getAppContext().getString(R.string.locale));
            SharedPrefUtil.setFlag(this, "KEY_IS_TRANSLATED");
            new HomeActivity.Translate().execute();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setCancelable(false);
        builder.show();
    }

    private ProgressDialog showLoaderDialog() {
        // The loader can be cancelled with back but not by touching outside it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.content_transaction_progress_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // For cobrand apps with non-empty cobrand data, the spinner is tinted with the solid
        // button background colour.
        if (CobrandSwissKnife.getInstance().isCobrandApp()) {
            if (!CobrandSwissKnife.getInstance().getCobrandData(this).isEmpty()) {
                dialog.setContentView(R.layout.content_transaction_progress_dialog);
                ProgressBar progressBar = dialog.findViewById(R.id.progressbar);
                progressBar.getIndeterminateDrawable().setColorFilter(Utils.parseColor(CobrandSwissKnife.getInstance().getCobrandData(this).getSolidButtonBackgroundColor()),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
        return dialog;
    }

    /**
     * Refreshes the stored config; both callbacks do nothing.
     */
    private void updateLoginSettings() {
        new UpdateContent().updateConfig(this, new OnLoginUpdatedListener() {
            @Override
            public void onUpdated() {

            }

            @Override
            public void shouldUpdateToken() {

            }
        });
    }

    @Override
    public void onCompleteTranslation() {
        // A non-null dialog means this instance started the translation. Only then is the loader
        // dismissed and company and login settings fetched again.
        if (translateProgressDialog != null) {
            translateProgressDialog.dismiss();
            translateProgressDialog = null;
            this.fetchCompanySettings();
            this.updateLoginSettings();
        }
        // The screen restarts in every case so it is rebuilt under the new language.
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }
}
