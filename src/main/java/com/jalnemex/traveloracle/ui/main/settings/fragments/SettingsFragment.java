/*
 * Runs the settings screen: emergency contact, SOS PIN and profile lock, personal details and
 * phone number, location tracking mode, work location, home country and content and app language.
 * Values come from two stores: the login data object from AuthUtils together with SharedPrefUtil
 * flags, and RealmPreferenceDao rows in the fragment's Realm, keyed by ProfileFragment.DbPrefTypes
 * keys. setData fills the views and attaches listeners, both when the view is created and on each
 * resume. onPause writes edited emergency contact fields back, and the public
 * saveYourDetailsIfNeeded stores the mobile number and sends names, phone, work location and home
 * country to the server. Permission requests go through the generated PermissionsDispatcher, and
 * the host SettingsActivity's showAskPin flag is lowered while a prompt is pending and raised
 * again after the result.
 */
package com.jalnemex.traveloracle.ui.main.settings.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.backend.responseDao.UpdateDetailsDao;
import com.jalnemex.traveloracle.backend.responseDao.WorkLocation;
import com.jalnemex.traveloracle.ccp.CountryCodePicker;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.sosService.SosService;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.settings.adapters.TextSelectorAdapterDelegate;
import com.jalnemex.traveloracle.ui.main.settings.deleteAccount.DeleteAccountActivity;
import com.jalnemex.traveloracle.ui.main.settings.updateEmail.UpdateEmailActivity;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.ui.widgets.MaydaySettingsView;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.CallBackWithoutId;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.dialogs.CountrySelectorDialog;
import com.jalnemex.traveloracle.utils.dialogs.SelectorDialog;
import com.jalnemex.traveloracle.utils.events.MayDaySettingsChanged;
import com.jalnemex.traveloracle.utils.extension.LocationPermission;
import com.jalnemex.traveloracle.utils.translation.TranslateStatus;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RuntimePermissions
public class SettingsFragment extends BaseRealmPrivateFragment implements TextSelectorAdapterDelegate, TranslateStatus{

    /**
     * This field and those down to homeCountryTrackingLabel are assigned by the generated view
     * binder. They are package-private for that reason, and they are null until ButterKnife.bind
     * runs in onCreateView.
     */
    View delete_account;

    View mayday_emergency_container;

    View mayday_container;
    View profile_options_container;
    View pin_container;
    MaydaySettingsView maydaySettingsView;
    CustomTextView pinNumber;
    SwitchCompat lockProfileWithPin;
    TextInputField emailEmergency;
    TextInputField nameEmergency;
    TextInputField detailFirstName;
    TextInputField detailLastName;
    TextInputField detailEmail;
    TextInputField detailMobile;
    CountryCodePicker countryCodePicker;
    TextView locationTrackingLabel;
    LinearLayout locationTrackingContainer;
    View enterMobileText;
    EditText deviceTokenEditText;
    LinearLayout workLocationTrackingContainer;
    TextView workLocationTrackingLabel;
    LinearLayout contentTranslateContainer;
    TextView contentTranslateLabel;
    LinearLayout appTranslateContainer;
    TextView appTranslateLabel;
    LinearLayout homeCountryTrackingContainer;
    TextView homeCountryTrackingLabel;

    /**
     * Realm row for the SOS PIN, or null when no row exists or after the PIN is cleared. The PIN
     * click listener uses it to prefill the dialog and to compare against the edited value.
     */
    private RealmPreferenceDao pinPref;
    /**
     * Reloaded from AuthUtils in setData and onPause. saveYourDetailsIfNeeded saves this field's
     * instance, while the work location and home country dialogs fetch their own local copies.
     */
    private LoginResponseDao loginData;
    /**
     * Realm row for the user's mobile number. getDetailsPrefs loads it once, and
     * saveYourDetailsIfNeeded compares it with the displayed number before writing.
     */
    RealmPreferenceDao mobilePref;
    /**
     * Loader shown while content translation runs. onCompleteTranslation dismisses it and resets
     * the field to null.
     */
    private ProgressDialog translateProgressDialog;
    /**
     * The listener currently registered with LocationManager, kept so that
     * requestLocationPermissions and onPause can remove it. It is null whenever no listener is
     * registered.
     */
    private LocationListener registeredLocationListener;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Binding must come first, because getDetailsPrefs and then setData read the bound fields and
     * Realm. Loading the mobile row here means it is ready before any save compares against it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, mainView);
        getDetailsPrefs();
        return mainView;
    }

    /**
     * The details email field is read-only here; its edit button opens UpdateEmailActivity
     * instead. setData also runs in onResume, so on first display it runs twice. The click and
     * checked-change listeners it sets replace earlier ones rather than adding more.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
        detailEmail.getEditText().setEnabled(false);
        detailEmail.enableEditBtn(()-> startActivityAnimated(UpdateEmailActivity.class, false));
    }

    /**
     * Location updates are removed first, so GPS and network updates stop whenever the screen is
     * left. After that, edited emergency contact fields are copied into the login data. Each field
     * is written only while its KEY_EMPTY_CONTACT_* preference exists, which is the same flag that
     * enables the input in setData. The login data is saved only if a value actually changed: for
     * example, a stored name of null and an entered name "Ann" sets the name and saves, while an
     * entered value equal to the stored one writes nothing.
     */
    @Override
    public void onPause() {
        TravelOracleApplication.getInstance().removeTranslateStatusListener(this);
        if (registeredLocationListener != null) {
            ((LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(registeredLocationListener);
            registeredLocationListener = null;
        }
        super.onPause();


        loginData = AuthUtils.getInstance().getLoginData(getContext());

        if (loginData != null) {
            boolean update = false;
            if (SharedPrefUtil.readPreferences(getContext(), "KEY_EMPTY_CONTACT_EMAIL", null) != null) {

                String enteredEmail = emailEmergency.getText();
                // update local information and save it on DB
                if (loginData.getMaydayContactEmailAddress() == null ||
                        !enteredEmail.equals(loginData.getMaydayContactEmailAddress())) {
                    loginData.setMaydayContactEmailAddress(enteredEmail);
                    update = true;
                }

            }
            if (SharedPrefUtil.readPreferences(getContext(), "KEY_EMPTY_CONTACT_NAME", null) != null) {

                String enteredName = nameEmergency.getText();
                if (loginData.getMaydayContactName() == null ||
                        !enteredName.equals(loginData.getMaydayContactName())) {
                    loginData.setMaydayContactName(enteredName);
                    update = true;
                }

            }

            if (update) {
                AuthUtils.getInstance().saveLoginData(getContext(), loginData);
            }
        }
    }

    /**
     * Fills every settings view from the login data, Realm rows and shared preferences, and wires
     * up their listeners. loginData is used without a null check here, so a login must already be
     * stored when the view is created or resumed.
     */
    private void setData() {
        loginData = AuthUtils.getInstance().getLoginData(getContext());

        // Without a MayDay emergency contact, the MayDay sections and the mobile prompt are
        // hidden. The PIN section is hidden only when both this flag and the profile tile flag are
        // off, because the PIN gates both the MayDay editing and the profile lock switch (see
        // updatePinLockFields).
        if (!loginData.isMaydayEmergencyContact())
        {
            mayday_emergency_container.setVisibility(View.GONE);
            mayday_container.setVisibility(View.GONE);
            enterMobileText.setVisibility(View.GONE);
        }

        if (!loginData.isShowProfileAndDocumentsTile())
        {
            profile_options_container.setVisibility(View.GONE);
        }

        if (!loginData.isMaydayEmergencyContact() && !loginData.isShowProfileAndDocumentsTile())
        {
            pin_container.setVisibility(View.GONE);
        }

        // init MayDay view
        maydaySettingsView.initFromDbAndSetListeners();
        // This runs after the MayDay view is initialised from the database, because when location
        // services are on it overwrites that view's GPS check with the background location
        // permission result.
        checkLocationServices();

        // Each enabled MayDay option requests its permission again every time setData runs. As a
        // result, a permission revoked outside the app is asked for again on the next resume.
        if (maydaySettingsView.isGpsChecked())
        {
            SettingsFragmentPermissionsDispatcher.requestLocationPermissionsWithPermissionCheck(this);
        }

        if (maydaySettingsView.isAudioChecked())
        {
            SettingsFragmentPermissionsDispatcher.requestRecordAudioPermissionWithPermissionCheck(this);
        }



        // A missing row, a null value and an empty string all count as "no PIN". pinSet(null) then
        // shows the not-set text and disables both the MayDay editing and the lock switch.
        pinPref = getRealm().where(RealmPreferenceDao.class)
                .equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();
        if (pinPref != null) {

            // PIN set
            if (pinPref.getValue() != null && !pinPref.getValue().isEmpty()) {
                pinSet(pinPref.getValue());
            }
            // PIN NOT set
            else {
                pinSet(null);
            }
        }
        // PIN NOT set
        else {
            pinSet(null);
        }

        // lock profile with PIN
        RealmPreferenceDao dao = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.lockProfile.getKey()).findFirst();
        // The lock switch is only restored from a non-empty stored value. On the first run its
        // listener is not yet attached, so this restore does not write back to Realm. On later
        // runs it rewrites the same value.
        if (dao != null && dao.getValue() != null && !dao.getValue().isEmpty()) {

            lockProfileWithPin.setChecked(dao.getValue().equals("true"));

        }

        lockProfileWithPin.setOnCheckedChangeListener(lockProfileCheckChange);


        pinNumber.setOnClickListener(pinNumberChange);
        // emergency email data
        loginData = AuthUtils.getInstance().getLoginData(getContext());
        // The emergency email and name are only filled from non-empty stored values. Otherwise the
        // field keeps whatever text it already had.
        if (loginData.getMaydayContactEmailAddress() != null && !loginData.getMaydayContactEmailAddress().isEmpty()) {
            emailEmergency.setText(loginData.getMaydayContactEmailAddress());
        }
        // The email field disables suggestions, and the mobile field gets a phone keypad, also
        // without suggestions.
        emailEmergency.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        detailMobile.getEditText().setInputType(android.text.InputType.TYPE_CLASS_PHONE | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // emergency name data
        if (loginData.getMaydayContactName() != null && !loginData.getMaydayContactName().isEmpty()) {
            nameEmergency.setText(loginData.getMaydayContactName());
        }


        // The KEY_EMPTY_CONTACT_EMAIL and KEY_EMPTY_CONTACT_NAME flags decide whether each field
        // can be edited. Present means editable with black text; absent means disabled and greyed
        // to half-opacity black. onPause and valideEmergencyEmail check the same flags.
        if (SharedPrefUtil.readPreferences(requireContext(), "KEY_EMPTY_CONTACT_EMAIL", null) != null) {
            emailEmergency.getEditText().setEnabled(true);
            emailEmergency.getEditText().setTextColor(getResources().getColor(R.color.black));
        }else{
            emailEmergency.getEditText().setEnabled(false);
            emailEmergency.getEditText().setTextColor(getResources().getColor(R.color.black_50_percent));
        }

        if (SharedPrefUtil.readPreferences(getContext(), "KEY_EMPTY_CONTACT_NAME", null) != null) {
            nameEmergency.getEditText().setEnabled(true);
            nameEmergency.getEditText().setTextColor(getResources().getColor(R.color.black));
        }else{
            nameEmergency.getEditText().setEnabled(false);
            nameEmergency.getEditText().setTextColor(getResources().getColor(R.color.black_50_percent));
        }

        // details data
        if (loginData.getFirstName() != null) {
            detailFirstName.setText(loginData.getFirstName());
        }
        if (loginData.getLastName() != null) {
            detailLastName.setText(loginData.getLastName());
        }

        // The stored number is split into a country for the picker and a national number for the
        // mobile field. getPhoneNumber reverses this when saving.
        if (loginData.getPhoneNumber() != null)
            setPhoneNumber(loginData.getPhoneNumber(), loginData.getCountryPhoneNumber());

        if (loginData.getEmail() != null) {
            detailEmail.setText(loginData.getEmail());
        }


        // The tracking row is hidden only when the is_traveloracle resource flag is on and the
        // cobrand alert and country visibility string is non-empty.
        if (getResources().getBoolean(R.bool.is_traveloracle)) {
            if (!CobrandSwissKnife.getInstance().getCobrandData(getContext()).getAlert_and_country_menu_visibility().isEmpty()) {
                locationTrackingContainer.setVisibility(View.GONE);
            }
        }


        // Without fine or coarse location permission, the tracking state is forced to 0 and the
        // label shows the never option. Otherwise the stored state indexes the
        // tracking_location_type array, and a negative state is clamped to 0; for example, a state
        // of -1 shows entry 0.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            setServiceStatus(0);
            locationTrackingLabel.setText( Utils.cutLocationTracking(getString(R.string.tracking_never)) + " >");
        } else {
            int trackingState = TravelOracleApplication.getInstance().getTrackingState();
            trackingState = trackingState < 0 ? 0 : trackingState;
            String[] trackingTypeArray = getResources().getStringArray(R.array.tracking_location_type);
            locationTrackingLabel.setText(Utils.cutLocationTracking(trackingTypeArray[trackingState]) + " >");
        }

        locationTrackingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationDialog();
            }
        });

        // The work location row is shown only when the login data enables it and
        // Utils.isTravelOracle() is true. An id of 0 means none, matching openWorkLocationDialog,
        // which stores 0 for the none choice. If no location's id matches, the label keeps its
        // previous text.
        if (!loginData.isWorkLocation() || !Utils.isTravelOracle()) {
            workLocationTrackingContainer.setVisibility(View.GONE);
        }
        else {
            workLocationTrackingContainer.setVisibility(View.VISIBLE);
            workLocationTrackingContainer.setOnClickListener(v-> openWorkLocationDialog(loginData.getWorkLocations()));
            if (loginData.getWorkLocationId() == 0 || loginData.getWorkLocations() == null) {
                workLocationTrackingLabel.setText(getString(R.string.none) + " >");
            }
            else {
                List<WorkLocation> workLocations = loginData.getWorkLocations();
                for (WorkLocation workLocation : workLocations) {
                    if (workLocation.getId() == loginData.getWorkLocationId()) {
                        workLocationTrackingLabel.setText(workLocation.getName() + " >");
                    }
                }
            }
        }

        contentTranslateContainer.setOnClickListener(v -> openContentTranslateDialog());

        // The content language label shows English only when KEY_CURRENT_LOCALE is exactly "en".
        // Any other value, including the empty default used here, shows the device language.
        int contentTranslation = SharedPrefUtil.readPreferences(requireContext(), "KEY_CURRENT_LOCALE", "").equals("en") ? R.string.english : R.string.device_language;
        contentTranslateLabel.setText(getString(contentTranslation) + " >");

        // The app language row is always hidden here, but its click listener and label are still
        // set up.
        appTranslateContainer.setVisibility(View.GONE);
        appTranslateContainer.setOnClickListener(v -> openAppTranslateDialog());

        // Falls back to the locale string resource when no app locale has been saved yet.
        String currentAppTranslation = SharedPrefUtil.readPreferences(requireContext(), "KEY_APP_CURRENT_LOCALE", getString(R.string.locale));

        appTranslateLabel.setText(currentAppTranslation + " >");


        homeCountryTrackingContainer.setOnClickListener(v -> openHomeCountryDialog());

        // A null ISO code, or one that getHomeCountry cannot resolve to a name, shows none.
        if (loginData.getHomeCountryISO() == null || AuthUtils.getInstance().getHomeCountry(requireContext(), loginData.getHomeCountryISO()) == null) {
            homeCountryTrackingLabel.setText(getString(R.string.none) + " >");
        }
        else {
            homeCountryTrackingLabel.setText(AuthUtils.getInstance().getHomeCountry(requireContext(), loginData.getHomeCountryISO()) + " >");
        }

        // Delete account is hidden under the is_traveloracle flag, but its click listener is
        // attached in either case.
        if (getResources().getBoolean(R.bool.is_traveloracle)) {
            delete_account.setVisibility(View.GONE);
        }
        delete_account.setOnClickListener(view -> {
            startActivityAnimated(DeleteAccountActivity.class, false);
        });

        // The stored push token is shown as is; when the preference is unset, the field gets null.
        String token = SharedPrefUtil.readPreferences(getContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);

        deviceTokenEditText.setText(token);

        // Visibility of the content translation row depends only on the app's locale resource. It
        // is hidden when that resource is "en".
        if (TravelOracleApplication.getAppContext().getString(R.string.locale).equals("en")) {
            contentTranslateContainer.setVisibility(View.GONE);
        } else {
            contentTranslateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the switch state as the string "true" or "false" under the lockProfile key, creating
     * the row when it is missing. setData reads it back by comparing with "true". The query runs
     * before beginTransaction, and the update or copyToRealm happens inside one transaction.
     */
    CompoundButton.OnCheckedChangeListener lockProfileCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // update value
                RealmPreferenceDao dao = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.lockProfile.getKey()).findFirst();

                getRealm().beginTransaction();
                if (dao != null) {
                    dao.setValue(isChecked ? "true" : "false");
                } else {
                    dao = new RealmPreferenceDao();
                    dao.setKey(ProfileFragment.DbPrefTypes.lockProfile.getKey());
                    dao.setValue(isChecked ? "true" : "false");

                    getRealm().copyToRealm(dao);
                }
                getRealm().commitTransaction();

            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }

        }
    };


    /**
     * First writes the mobile row when it is new or differs from the displayed number; an empty
     * mobile field is stored as "". It then saves the cached login data and passes on to
     * saveFirstNameAndLastName. callBackWithoutId is invoked only after the server request
     * finishes, whether it succeeds or fails, so callers can wait on it.
     */
    public void saveYourDetailsIfNeeded(CallBackWithoutId callBackWithoutId) {

        if (mobilePref != null && mobilePref.getValue() != null) {
            // if mobile changed then we need to update it in DB
            if (!mobilePref.getValue().equals(getPhoneNumber()))
                savePrefInDb(ProfileFragment.DbPrefTypes.userMobile.getKey(), getPhoneNumber());
        } else {
            // init mobile pref.
            savePrefInDb(ProfileFragment.DbPrefTypes.userMobile.getKey(), getPhoneNumber());
        }

        // save data local.
        AuthUtils.getInstance().saveLoginData(requireContext(), loginData, false);
        saveFirstNameAndLastName(callBackWithoutId);

    }

    /**
     * Sends the edited names, phone number, picker country, work location id and home country to
     * the server. A plus is prepended when missing: for example, "441234" becomes "+441234", and
     * an empty number becomes "+". The names and country name code are saved locally before the
     * request, so the local copy changes even if the request fails.
     */
    private void saveFirstNameAndLastName(CallBackWithoutId callBackWithoutId) {

        String firstName = detailFirstName.getText();
        String lastName = detailLastName.getText();
        String phoneNumber = getPhoneNumber();
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }
        String nameCode = countryCodePicker.getSelectedCountryNameCode();
        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getContext());
        loginData.setFirstName(firstName);
        loginData.setLastName(lastName);
        loginData.setCountryPhoneNumber(nameCode);
        // nameCode is read back after the setter, so the request carries whatever value
        // setCountryPhoneNumber stored.
        nameCode = loginData.getCountryPhoneNumber();
        String homeCountry = loginData.getHomeCountryISO();
        AuthUtils.getInstance().saveLoginData(getContext(), loginData);

        int workLocationId = loginData.getWorkLocationId();
        TravelRestClient travelRestClient = new TravelRestClient();
        travelRestClient.updateDetails(new UpdateDetailsDao(AuthUtils.getInstance().getUserId(getContext()), firstName, lastName, phoneNumber, nameCode, workLocationId, homeCountry), new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {

                // Retrofit calls onResponse for any HTTP response, including error statuses, so
                // the config is refreshed before the callback in all those cases. A network
                // failure skips the refresh and only calls the callback.
                UpdateContent updateContent = new UpdateContent();
                updateContent.updateConfig(TravelOracleApplication.getAppContext());
                callBackWithoutId.call();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                callBackWithoutId.call();
            }
        });
    }

    /**
     * Passes the current name field texts to AuthUtils, which decides whether they are valid.
     */
    public boolean validNewFirstNameAndLastName() {
        String firstName = detailFirstName.getText();
        String lastName = detailLastName.getText();

        return AuthUtils.getInstance().checkNewFirstAndLast(getContext(), firstName, lastName);
    }

    /**
     * The email is validated only when it is editable (flag present) and non-empty. Otherwise it
     * passes; for example, an empty field returns true.
     */
    public boolean valideEmergencyEmail() {
        if (SharedPrefUtil.readPreferences(getContext(), "KEY_EMPTY_CONTACT_EMAIL", null) != null &&
                (!emailEmergency.getText().isEmpty())) {
            return emailEmergency.validateEmails();
        }else
            return true;
    }

    /**
     * While SosService is running, the PIN cannot be changed and a toast explains why. Otherwise
     * the PIN dialog opens, prefilled with the current PIN or with an empty string.
     */
    View.OnClickListener pinNumberChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // if server is running we not allow the user change his pin
            if (Utils.isServiceRunning(getContext().getApplicationContext(), SosService.class)) {
                Toast.makeText(getContext(), getString(R.string.cannot_change_pin_while_mayday), Toast.LENGTH_LONG).show();
            } else {
                DialogUtils.showPinEditTextAlert(getContext(), pinPref != null && pinPref.getValue() != null ? pinPref.getValue() : "", R.string.set_a_pin, true, new DialogUtils.DialogValueEdited() {
                    @Override
                    public void onValueEdited(String editedValue) {
                        // A null edited value clears the PIN: the Realm value is set to null, the
                        // PIN UI is reset and pinPref is dropped. A non-null value is written only
                        // when it differs from the stored one; setOrCreatePreference does the
                        // write and also refreshes pinPref.
                        boolean hasValue = editedValue != null;
                        boolean currentValueAndEditValueAreNotTheSame = pinPref == null || pinPref.getValue() == null || !pinPref.getValue().equals(editedValue);

                        // update unless the new pin is the same as the current one
                        if (!hasValue || currentValueAndEditValueAreNotTheSame) {

                            if (editedValue == null)
                                savePrefInDb(ProfileFragment.DbPrefTypes.sosPIN.getKey(), null);

                            else
                                // update current pin
                                setOrCreatePreference(pinPref, editedValue);

                            pinSet(editedValue);
                            if (editedValue == null) {
                                pinPref = null;
                            }
                        }
                    }
                });
            }

        }
    };


    /**
     * The query runs only while mobilePref is null, so the row is loaded once per fragment
     * instance.
     */
    private void getDetailsPrefs() {

        if (mobilePref == null) {
            mobilePref = getRealm().where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.userMobile.getKey()).findFirst();
        }

    }

    /**
     * save preference in DB.
     */
    private void savePrefInDb(String key, String value) {

        // A null key is ignored. Otherwise an existing row with that key is updated, or a new one
        // is created and copied into Realm, each in its own transaction. A null value is stored as
        // null, which is how the PIN gets cleared.
        if (key == null) {
            return;
        }

        // check if preference already exists.
        RealmPreferenceDao dao = getRealm().where(RealmPreferenceDao.class).equalTo("Key", key).findFirst();
        // update existing one
        if (dao != null) {

            getRealm().beginTransaction();
            dao.setValue(value);
            getRealm().commitTransaction();
        }
        // write new one from scratch
        else {
            getRealm().beginTransaction();
            dao = new RealmPreferenceDao();
            dao.setKey(key);
            dao.setValue(value);
            getRealm().copyToRealm(dao);
            getRealm().commitTransaction();
        }

    }


    /**
     * A non-null value shows the PIN masked as a password and enables the PIN-dependent options.
     * Null shows the not-set text in plain single-line form and disables them. requireContext
     * throws IllegalStateException when the fragment has no context, so that case is caught and
     * the text is left unchanged.
     */
    private void pinSet(String value) {
        if (value != null) {

            pinNumber.setText(value);
            pinNumber.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            pinNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
            updatePinLockFields(true);

        } else {
            try {
                pinNumber.setText(requireContext().getString(R.string.not_set));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            pinNumber.setInputType(InputType.TYPE_NULL);
            pinNumber.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            updatePinLockFields(false);
        }
    }

    /**
     * enable or disable lock pin functionnality
     */
    private void updatePinLockFields(boolean enabled) {
        // disable or enable options due to the pin state
        maydaySettingsView.changeEditableState(enabled);
        // Turning the options off unchecks the lock switch before disabling it. Once the listener
        // is attached, this writes "false" to the lockProfile row, so clearing the PIN also clears
        // the profile lock.
        if (!enabled) {
            lockProfileWithPin.setChecked(false);
        }
        lockProfileWithPin.setEnabled(enabled);
    }

    /**
     * Resolves a null pref by querying the sosPIN row, and creates that row when it is still
     * missing; the key used is always sosPIN. It keeps the Realm-managed object returned by
     * copyToRealm in pinPref, so later edits change the stored row rather than an unmanaged copy.
     */
    private void setOrCreatePreference(RealmPreferenceDao pref, String value) {
        // create preference if null
        if (pref == null) {
            pref = getRealm().where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();
        }
        if (pref == null) {
            pref = new RealmPreferenceDao();

            getRealm().beginTransaction();
            pref.setKey(ProfileFragment.DbPrefTypes.sosPIN.getKey());
            pref.setValue(value);
            pref = getRealm().copyToRealm(pref);
            getRealm().commitTransaction();
        } else {
            getRealm().beginTransaction();
            pref.setValue(value);
            getRealm().commitTransaction();
        }

        pinPref = pref;

    }

    /**
     * Hides the keyboard and lists the tracking_location_type strings. The chosen text goes to
     * onTouch, which maps it back to its index.
     */
    private void openLocationDialog() {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        List<String> data = Arrays.asList(
                getResources().getStringArray(R.array.tracking_location_type)
        );

        SelectorDialog selectorDialog = new SelectorDialog(requireContext());

        selectorDialog.show();
        selectorDialog.setTitle(getString(R.string.track_gps_location));
        selectorDialog.setData(data);
        selectorDialog.setOnSelect(selected -> {
            selectorDialog.dismiss();
            onTouch(selected);
            return null;
        });
        selectorDialog.setOnClose(() -> {
            selectorDialog.dismiss();
            return null;
        });
    }

    /**
     * The options are the none string followed by each location name, and list is iterated
     * directly, so it must not be null. A pick updates the label at once and sets the id on a
     * login data instance from AuthUtils: 0 for none, otherwise the id of the first location whose
     * name equals the choice. This method does not call saveLoginData itself.
     */
    private void openWorkLocationDialog(List<WorkLocation> list) {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.none));
        for (WorkLocation loc : list) {
            data.add(loc.getName());
        }

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SelectorDialog selectorDialog = new SelectorDialog(requireContext());

        selectorDialog.show();
        selectorDialog.setTitle(getString(R.string.work_location_label));
        selectorDialog.setData(data);

        selectorDialog.setOnClose(() -> {
            selectorDialog.cancel();
            return null;
        });
        selectorDialog.setOnSelect(selected -> {
            LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getContext());
            workLocationTrackingLabel.setText(selected + " >");
            selectorDialog.cancel();
            if (selected.equals(getString(R.string.none))) {
                loginData.setWorkLocationId(0);
                return null;
            }
            for (WorkLocation loc : list) {
                if (loc.getName().equals(selected)) {
                    loginData.setWorkLocationId(loc.getId());
                    break;
                }
            }

            return null;
        });
    }

    /**
     * The languages come from the application context's languages array. A choice updates the
     * label and goes to checkTranslation, which asks for confirmation only if the locale actually
     * changes.
     */
    private void openContentTranslateDialog() {

        ArrayList<String> data = new ArrayList<>(Arrays.asList(
                TravelOracleApplication.getAppContext().getResources().getStringArray(R.array.languages)));

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SelectorDialog selectorDialog = new SelectorDialog(requireContext());

        selectorDialog.show();
        selectorDialog.setTitle(getString(R.string.preferred_language));
        selectorDialog.setData(data);

        selectorDialog.setOnClose(() -> {
            selectorDialog.cancel();
            return null;
        });
        selectorDialog.setOnSelect(selected -> {
            contentTranslateLabel.setText(selected + " >");
            selectorDialog.cancel();
            checkTranslation(selected);
            return null;
        });
    }

    /**
     * Saves the chosen label text itself under KEY_APP_CURRENT_LOCALE, which setData later shows
     * as the label. It then asks the host to apply it, so the host must be a BaseActivity.
     */
    private void openAppTranslateDialog() {

        ArrayList<String> data = new ArrayList<>(Arrays.asList(
                getResources().getStringArray(R.array.app_languages)));

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SelectorDialog selectorDialog = new SelectorDialog(requireContext());

        selectorDialog.show();
        selectorDialog.setTitle("Device language");
        selectorDialog.setData(data);

        selectorDialog.setOnClose(() -> {
            selectorDialog.cancel();
            return null;
        });
        selectorDialog.setOnSelect(selected -> {
            appTranslateLabel.setText(selected + " >");
            selectorDialog.cancel();
            SharedPrefUtil.savePreferences(requireContext(), "KEY_APP_CURRENT_LOCALE", selected);
            ((BaseActivity) requireActivity()).updateLocale();
            return null;
        });
    }

    /**
     * The countries map from AuthUtils is copied into a new HashMap for the dialog. The selection
     * is treated as an ISO code and compared against the none string. Choosing none stores an
     * empty ISO code; any other code is stored and its display name resolved through
     * getHomeCountry.
     */
    private void openHomeCountryDialog() {

        HashMap<String, String> data = new HashMap<>();
        data.putAll(AuthUtils.getInstance().getCountriesList(requireContext()));

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        CountrySelectorDialog countrySelectorDialog = new CountrySelectorDialog(requireContext());

        countrySelectorDialog.show();
        countrySelectorDialog.setTitle(getString(R.string.country));
        countrySelectorDialog.setData(data);

        countrySelectorDialog.setOnClose(() -> {
            countrySelectorDialog.cancel();
            return null;
        });
        countrySelectorDialog.setOnSelect(selected -> {
            LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getContext());
            countrySelectorDialog.cancel();
            if (selected.equals(getString(R.string.none))) {
                loginData.setHomeCountryISO("");
                homeCountryTrackingLabel.setText(getString(R.string.none) + " >");
                return null;
            }
            String country = AuthUtils.getInstance().getHomeCountry(requireContext(), selected);
            homeCountryTrackingLabel.setText(country + " >");
            loginData.setHomeCountryISO(selected);
            return null;
        });
    }

    /**
     * With location services off, a dialog offering the system location settings appears only when
     * the sendGPS row holds "true" in any letter case. With them on, the MayDay GPS check is set
     * from the background location permission result.
     */
    private void checkLocationServices() {
        if (!Utils.isLocationEnabled(getContext())) {
            // Fetching the sendGPS preference from database to verify if MayDay sends the location.
            RealmPreferenceDao mayDayPref = getRealm().where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.sendGPS.getKey()).findFirst();

            if (mayDayPref != null && mayDayPref.getValue() != null && !mayDayPref.getValue().isEmpty()) {
                // If sendGPS Perf is true then Start popup Else Do not start popup
                if (mayDayPref.getValue().equalsIgnoreCase("true")) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setMessage(getContext().getResources().getString(R.string.gps_network_not_enabled));
                    dialog.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getContext().startActivity(myIntent);
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
                    // Because the dialog cannot be cancelled, it closes only through its two
                    // buttons; Cancel just dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            // update ui
            maydaySettingsView.changeCheckedStateGps(LocationPermission.Companion.checkBackgroundLocation(requireActivity()));
        }
    }

    /**
     * Receives MayDay option changes over EventBus, only while registered between onStart and
     * onStop. Location services are rechecked only when the GPS location changed while the
     * fragment is resumed. Each enabled option clears showAskPin and then requests its permission.
     */
    @Subscribe
    public void onEvent(MayDaySettingsChanged mayDaySettingsChanged) {
        // set data if location changed
        if (mayDaySettingsChanged.isLocationHasChanged() && mayDaySettingsChanged.isSendGps()
                && isResumed() && getActivity() != null) {
            checkLocationServices();
        }

        if (mayDaySettingsChanged.isSendGps()) {
            ((SettingsActivity) requireActivity()).showAskPin = false;
            SettingsFragmentPermissionsDispatcher.requestLocationPermissionsWithPermissionCheck(SettingsFragment.this);
        }

        if (mayDaySettingsChanged.isSendAudio()) {
            ((SettingsActivity) requireActivity()).showAskPin = false;
            SettingsFragmentPermissionsDispatcher.requestRecordAudioPermissionWithPermissionCheck(SettingsFragment.this);
        }

        if (mayDaySettingsChanged.isSendImages()) {
            ((SettingsActivity) requireActivity()).showAskPin = false;
            SettingsFragmentPermissionsDispatcher.requestRecordImagesPermissionWithPermissionCheck(SettingsFragment.this);
        }
    }

    /**
     * The dispatcher calls this once audio permission is held. It only keeps the PIN prompt
     * suppressed.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void requestRecordAudioPermission() {
        ((SettingsActivity) requireActivity()).showAskPin = false;

    }

    /**
     * The dispatcher calls this once camera permission is held, which is needed for the image
     * option. It only keeps the PIN prompt suppressed.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.CAMERA})
    public void requestRecordImagesPermission() {
        ((SettingsActivity) requireActivity()).showAskPin = false;

    }

    /**
     * Runs once fine location permission is held. If LocationPermission reports permission for
     * request code 1, a single listener is registered for both network and GPS updates, with a
     * minimum interval of 100 ms and no distance filter, on the main looper; onPause removes it.
     * If the check fails, the MayDay GPS option is unchecked instead.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocationPermissions() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.e("EEEE", "1");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.e("EEEE", "2");
            }

            @Override
            public void onProviderEnabled(String s) {
                Log.e("EEEE", "3");
            }

            @Override
            public void onProviderDisabled(String s) {
                Log.e("EEEE", "4");
            }
        };

        // Removing the old listener first keeps at most one listener registered across repeated
        // calls.
        if (registeredLocationListener != null) {
            locationManager.removeUpdates(registeredLocationListener);
            registeredLocationListener = null;
        }
        if (LocationPermission.Companion.checkLocationPermission(getActivity(), 1)) {
            registeredLocationListener = locationListener;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener, Looper.getMainLooper());
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener, Looper.getMainLooper());
        } else {
            // update ui
            maydaySettingsView.changeCheckedStateGps(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SettingsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        if (!Utils.isLocationPermissionGranted(getActivity())) {
            // update ui
            maydaySettingsView.changeCheckedStateGps(false);
            setServiceStatus(0);
            locationTrackingLabel.setText(Utils.cutLocationTracking(getString(R.string.tracking_never)) + " >");
        }

        if (!Utils.isRecordAudionOnExternalPermissionGranted(getActivity()))
            maydaySettingsView.changeCheckedStateAudio(false);

        if (!Utils.isCameraOnExternalPermissionGranted(getActivity()))
            maydaySettingsView.changeCheckedStateImages(false);

        // ask for pin again if needed.
        requireView().postDelayed(()-> ((SettingsActivity) requireActivity()).showAskPin = true, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop, so onEvent fires only while the
        // fragment is started.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The translation listener registered here is removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        TravelOracleApplication.getInstance().setTranslateStatusListener(this);
        // On API 23 and above, when checkBatterySaveMode returns false and the tracking state is
        // above 1, the state is lowered to 1. setData runs next, and with location permission it
        // relabels the row from the new state, so entry 1 of the array is what appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isTurnedOn = checkBatterySaveMode();
            int trackingState = TravelOracleApplication.getInstance().getTrackingState();
            if (!isTurnedOn && trackingState > 1) {
                locationTrackingLabel.setText(Utils.cutLocationTracking(getResources().getString(R.string.tracking_in_app)) + " >");
                setServiceStatus(1);
            }

        }
        setData();
    }

    /**
     * Maps the chosen text back to its index in tracking_location_type, or 0 if it is not found,
     * and stores that as the tracking state. For example, picking entry 2 stores 2 and asks for
     * full location permission. On API 23 and above it also opens the battery optimisation
     * exemption screen unless checkBatterySaveMode is true. Entry 1 asks only for while-in-use
     * permission, and entry 0 asks for nothing.
     */
    @Override
    public void onTouch(String data) {
        locationTrackingLabel.setText(Utils.cutLocationTracking(data) + " >");
        int state = 0;
        String[] trackingTypeArray = getResources().getStringArray(R.array.tracking_location_type);
        for (int i = 0; i < trackingTypeArray.length; ++i) {
            if (trackingTypeArray[i].equals(data)) {
                state = i;
                break;
            }
        }

        setServiceStatus(state);

        // call permission
        if (state > 1) {
            LocationPermission.Companion.checkLocationPermission(requireActivity(), 1);
        } else if (state > 0) {
            LocationPermission.Companion.checkLocationPermissionWhileAppInUse(requireActivity(), 1);
        }

        if (state > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            boolean isTurnedOn = checkBatterySaveMode();
            if (!isTurnedOn) {
                String packageName = getActivity().getPackageName();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    // setting phone number
    private void setPhoneNumber(String phoneValue, String code) {
        // A plus is prepended when missing so that libphonenumber reads the country code from the
        // number itself, with code as the default region. The picker is set from code and switched
        // to the parsed country code when they disagree; for example, code "GB" with a parsed
        // "+1..." ends on country code 1. If parsing fails and code is known, the picker takes
        // code and the field shows the raw text without a plus.
        if (!phoneValue.contains("+")) {
            phoneValue = "+" + phoneValue;
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(requireContext());
        Phonenumber.PhoneNumber phone;
        try {
            phone = phoneNumberUtil.parse(phoneValue, code);

            int countryCode = phone.getCountryCode();

            if (code != null) {
                countryCodePicker.setCountryForNameCode(code);
                if (countryCode != countryCodePicker.getSelectedCountryCodeAsInt()) {
                    countryCodePicker.setCountryForPhoneCode(countryCode);
                }
            } else {
                countryCodePicker.setCountryForPhoneCode(countryCode);
            }
           // The national number is numeric, so String.valueOf drops any leading zero it would
           // otherwise have.
           detailMobile.setText(String.valueOf(phone.getNationalNumber()));

        } catch (NumberParseException e) {
            e.printStackTrace();
            if (code != null) {
                countryCodePicker.setCountryForNameCode(code);
                detailMobile.setText(phoneValue.replace("+", ""));
            }
        }

    }

    /**
     * Joins the picker's selected country code with the field text. An empty field gives "" rather
     * than a bare country code, which is what saveYourDetailsIfNeeded stores in that case.
     */
    private String getPhoneNumber() {

        if (detailMobile.getText().isEmpty()) {
            return "";
        } else {
            return countryCodePicker.getSelectedCountryCode() + detailMobile.getText();
        }
    }

    /**
     * The tracking state lives in the application object. In this fragment 0 is the value paired
     * with the never label, and values above 1 trigger full location and battery handling.
     */
    protected void setServiceStatus(int status) {
        TravelOracleApplication.getInstance().setTrackingState(status);
    }

    /**
     * Called through the TranslateStatus listener registered in onResume. It dismisses the loader
     * if one is showing and recreates the activity so the screen reloads with translated content.
     */
    @Override
    public void onCompleteTranslation() {
        if (translateProgressDialog != null) {
            translateProgressDialog.dismiss();
            translateProgressDialog = null;
        }
        requireActivity().recreate();
    }

    /**
     * The class is static, so the task holds no reference to the fragment. It runs
     * translateAppContent off the main thread and has no onPostExecute; the fragment waits for
     * onCompleteTranslation instead.
     */
    static class Translate extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            TravelOracleApplication.getInstance().translateAppContent();
            return null;
        }
    }

    /**
     * Maps the English label to "en" and any other choice to the app's locale resource. It asks
     * for confirmation only when that differs from KEY_CURRENT_LOCALE, which defaults to "en"; for
     * example, with the key unset, picking English does nothing.
     */
    private void checkTranslation(String data) {
        String localeCurrent = SharedPrefUtil.readPreferences(requireContext(), "KEY_CURRENT_LOCALE", "en");
        String localSelected = data.equals(getString(R.string.english)) ? "en" : TravelOracleApplication.getAppContext().getString(R.string.locale);
        if (!localeCurrent.equals(localSelected)) {
            showTranslateDialog(data, localSelected);
        }
    }


    /**
     * On continue, the loader is shown, the new locale and the KEY_IS_TRANSLATED flag are saved,
     * and only then does Translate start. Cancel leaves every value as it was.
     */
    private void showTranslateDialog(String name, String locale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(getString(R.string.content_will_be_translated_to, name));
        builder.setPositiveButton(getString(R.string.continue_s), (dialog, id) -> {
            translateProgressDialog = showLoaderDialog();
            SharedPrefUtil.savePreferences(requireActivity(), "KEY_CURRENT_LOCALE", locale);
            SharedPrefUtil.setFlag(requireContext(), "KEY_IS_TRANSLATED");

            new Translate().execute();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The content view is set before show and set again after it. For a cobrand app with non-empty
     * cobrand data, the progress bar is tinted with the cobrand solid button colour. The dialog
     * can be cancelled with back but not by touching outside it.
     */
    private ProgressDialog showLoaderDialog() {
        ProgressDialog progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.content_transaction_progress_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (CobrandSwissKnife.getInstance().isCobrandApp() && !CobrandSwissKnife.getInstance().getCobrandData(requireContext()).isEmpty()) {
            progressDialog.setContentView(R.layout.content_transaction_progress_dialog);

            ProgressBar progressbar = progressDialog.findViewById(R.id.progressbar);
            progressbar.getIndeterminateDrawable().setColorFilter(
                    Utils.parseColor(CobrandSwissKnife.getInstance().getCobrandData(requireContext()).getSolidButtonBackgroundColor()),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return progressDialog;
    }

}
