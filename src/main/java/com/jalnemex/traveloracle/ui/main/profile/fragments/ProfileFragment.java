/*
 * Edits the signed-in user's profile: names and phone come from the stored login data and go to
 * the server, while every other field is a key and value row in Realm. onCreateView binds the
 * views, fills each TextInputField whose view tag equals a stored preference key, sets the gender
 * radios, and fills email and names from login data. onViewCreated then splits the stored phone
 * number into the picker country and the national digits. saveClicked validates the names, sends
 * names and phone through TravelRestClient, and writes each tagged field and the gender choice
 * back to Realm asynchronously. DbPrefTypes keys double as Realm Key values and as the layout's
 * view tags.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.backend.responseDao.UpdateDetailsDao;
import com.jalnemex.traveloracle.ccp.CountryCodePicker;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.base.interfaces.SaveInterface;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.CallBackWithoutId;
import com.jalnemex.traveloracle.utils.UpdateContent;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseRealmPrivateFragment implements SaveInterface {

    /**
     * Each constant's key equals its own name. On save, any key with no TextInputField tagged with
     * it is skipped, so only tagged keys and userGender are written by this fragment.
     */
    public enum DbPrefTypes {
        LAT("lat"),
        LNG("lng"),
        countryTimestamp("countryTimestamp"),
        countryEntriesTimestamp("countryEntriesTimestamp"),
        deviceKey("deviceKey"),
        user_Email("user_Email"),
        userMobile("userMobile"),
        userAddress1("userAddress1"),
        userAddress2("userAddress2"),
        userCity("userCity"),
        userState("userState"),
        userPostCode("userPostCode"),
        userSecondEmail("userSecondEmail"),
        userNationality("userNationality"),
        userLanguage("userLanguage"),
        userHeight("userHeight"),
        userWeight("userWeight"),
        userPassportID("userPassportID"),
        userDOB("userDOB"),
        userPassportCountry("userPassportCountry"),
        user_package("user_package"),
        userCountryUnlocks("userCountryUnlocks"),
        termsAndConditions("termsAndConditions"),
        policyDetails("policyDetails"),
        SignupCode("SignupCode"),
        companyPhone("companyPhone"),
        pushToken("pushToken"),
        contactName("contactName"),
        contactEmail("contactEmail"),
        sosPIN("sosPIN"),
        sendGPS("sendGPS"),
        sendAudio("sendAudio"),
        sendImages("sendImages"),
        lockProfile("lockProfile"),
        fname("fname"),
        lname("lname"),
        userMobileCountry("userMobileCountry"),
        userGender("userGender");

        private final String key;

        DbPrefTypes(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Stored gender values: reads compare them ignoring case, and writes use them exactly as
     * written.
     */
    public static final String MALE_VALUE = "Male";
    public static final String FEMALE_VALUE = "Female";

    TextInputField firstname;

    TextInputField lastname;

    TextInputField email;

    TextInputField dob;

    TextInputField mobile;

    CountryCodePicker countryCodePicker;

    TextInputField country;

    TextInputField address1;

    TextInputField address2;

    TextInputField city;

    TextInputField county;

    TextInputField postcode;

    TextInputField altEmail;

    TextInputField nationality;

    TextInputField language;

    TextInputField height;

    TextInputField weight;

    TextInputField passportCountry;

    TextInputField passportNumber;

    RadioButton maleRadio;

    RadioButton femaleRadio;

    View saveButton;

    private RealmResults<RealmPreferenceDao> preferenceList;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        ButterKnife.bind(this, view);
        // Phone keyboard without suggestions for the national number; the country part lives in
        // countryCodePicker.
        mobile.getEditText().setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        preferenceList = getRealm().where(RealmPreferenceDao.class).findAll();

        // Loading is driven by the stored rows, not by DbPrefTypes, so any stored key that matches
        // a view tag fills that view.
        for (RealmPreferenceDao item : preferenceList) {
            if (item.getKey() != null) {

                if ((item.getKey() != null) && (item.getValue() != null) &&
                        item.getKey().equalsIgnoreCase(DbPrefTypes.userGender.getKey())){
                    if (item.getValue().equalsIgnoreCase(FEMALE_VALUE)){
                        femaleRadio.setChecked(true);
                    } else if (item.getValue().equalsIgnoreCase(MALE_VALUE)){
                        maleRadio.setChecked(true);
                    }

                    // The gender row has no text view to fill, so the tag lookup is skipped for
                    // it. A value other than Male or Female leaves both radios unchecked.
                    continue;
                }

                View field = view.findViewWithTag(item.getKey());

                // First and last name are left out even if tagged, because they are filled from
                // login data below and saved through the server call instead of Realm.
                if ((field instanceof TextInputField) &&
                        (field != firstname) &&
                        (field != lastname) ) {
                    ((TextInputField) field).setText(item.getValue());
                }
            }
        }


        String emailText = AuthUtils.getInstance().getLoginData(getContext()).getEmail();
        if (emailText != null) {
            email.setText(emailText);
            // The login email is shown greyed out and cannot be edited here. With no login email,
            // the field keeps whatever the preference loop put in it.
            email.getEditText().setTextColor(getResources().getColor(R.color.black_50_percent));
            email.setEdittextEnabled(false);
        }

        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(getContext());
        if (loginData.getFirstName() != null) {
            firstname.setText(loginData.getFirstName());
        }
        if (loginData.getLastName() != null) {
            lastname.setText(loginData.getLastName());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after onCreateView has returned, so mobile and countryCodePicker are
        // bound when the stored phone number is parsed.
        LoginResponseDao authInfo = AuthUtils.getInstance().getLoginData(getContext());

        if (authInfo.getPhoneNumber() != null) {
            setPhoneNumber(authInfo.getPhoneNumber(), authInfo.getCountryPhoneNumber());
        }
    }

    /**
     * Updates the locally saved login data first and then sends it, so the local names and picker
     * country stay changed even if the request fails. callBackWithoutId runs after either a
     * response or a failure, and Retrofit calls onResponse for any HTTP reply, error statuses
     * included. Only onResponse also refreshes config through UpdateContent.
     */
    private void saveFirstNameAndLastName (CallBackWithoutId callBackWithoutId) {
        String firstNameNew = firstname.getText();
        String lastNameNew = lastname.getText();
        String phoneNumber = getPhoneNumber();
        String phoneNumberCodePrefix = countryCodePicker.getSelectedCountryNameCode();
        String phoneNumberString;

        // Example: picker code "44" and mobile "7700900123" give "447700900123" from
        // getPhoneNumber, which is sent as "+447700900123". An empty mobile field gives "" and so
        // just "+".
        if (!phoneNumber.startsWith("+")) {
            phoneNumberString = "+" + phoneNumber;
        } else {
            phoneNumberString = phoneNumber;
        };

        LoginResponseDao loginResponseDao = AuthUtils.getInstance().getLoginData(getContext());
        loginResponseDao.setFirstName(firstNameNew);
        loginResponseDao.setLastName(lastNameNew);
        // The picker's country name code is stored as countryPhoneNumber and is what
        // setPhoneNumber later receives as its region argument.
        loginResponseDao.setCountryPhoneNumber(phoneNumberCodePrefix);
        AuthUtils.getInstance().saveLoginData(getContext(), loginResponseDao);

        TravelRestClient travelRestClient = new TravelRestClient();
        UpdateDetailsDao updateDetailsDao = new UpdateDetailsDao(AuthUtils.getInstance().getUserId(getContext())
                ,firstNameNew
                ,lastNameNew
                ,phoneNumberString
                ,loginResponseDao.getCountryPhoneNumber()
                ,loginResponseDao.getWorkLocationId()
                ,loginResponseDao.getHomeCountryISO());

        travelRestClient.updateDetails(updateDetailsDao, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                new UpdateContent().updateConfig(TravelOracleApplication.getAppContext());
                callBackWithoutId.call();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                callBackWithoutId.call();
            }
        });
    }

    public boolean validNewFirstNameAndLastName() {
        String firstNameNew = firstname.getText();
        String lastNameNew = lastname.getText();
        return AuthUtils.getInstance().checkNewFirstAndLast(getContext(), firstNameNew, lastNameNew);
    }

    @Override
    public void saveClicked() {
        // Names are checked by AuthUtils.checkNewFirstAndLast. On failure nothing is saved, and a
        // dialog is shown whose OK button only closes it.
        if (validNewFirstNameAndLastName()) {
            showProgress();

            // The network save runs in the background while the loop below queues the Realm
            // writes. The progress indicator and toast wait only for the network callback, not for
            // those writes.
            saveFirstNameAndLastName(() -> {
                hideProgress();
                Toast.makeText(getContext(), getResources().getString(R.string.profile_saved), Toast.LENGTH_SHORT).show();
            });

            DbPrefTypes[] values = DbPrefTypes.values();

            for (DbPrefTypes item : values) {
                // Gender is saved from the radios as Male, as Female, or as null when neither is
                // checked.
                if (item.equals(DbPrefTypes.userGender)){
                    String value = null;
                    if (maleRadio.isChecked()) {
                        value = MALE_VALUE;
                    } else if (femaleRadio.isChecked()) {
                        value = FEMALE_VALUE;
                    }

                    savePrefInDb(DbPrefTypes.userGender.getKey(), value);
                    continue;
                }

                // Walks every DbPrefTypes key and saves only those whose tag resolves to a
                // TextInputField other than the name fields. Keys such as LAT or pushToken are
                // left untouched unless a text field in the layout is tagged with them.
                View field = getView().findViewWithTag(item.getKey());

                if ((field instanceof TextInputField) &&
                        (field != firstname) &&
                        (field != lastname) ) {
                    savePrefInDb(item.getKey(), ((TextInputField) field).getText());
                }
            }

        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.please_provide_first_and_last))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

    }

    /**
     * Upserts one preference row inside an asynchronous Realm transaction, so the write finishes
     * after this method returns. A null key is ignored and returns null; otherwise the return is
     * an empty string.
     */
    private String savePrefInDb(String key, String newValue) {
        if (key == null) return null;

        getRealm().executeTransactionAsync(
                (Realm realm) -> {
                    // equalTo on the Key field matches case-sensitively by default, unlike the
                    // equalsIgnoreCase check used when loading. If several rows share a key, only
                    // the first found is updated.
                    RealmPreferenceDao existingPreference = realm.where(RealmPreferenceDao.class).equalTo("Key", key).findFirst();
                    if (existingPreference != null) {
                        existingPreference.setValue(newValue);
                    } else {
                        RealmPreferenceDao prefrence = new RealmPreferenceDao();
                        prefrence.setKey(key);
                        prefrence.setValue(newValue);
                        realm.copyToRealm(prefrence);
                    }
                }
        );

        return "";

    }

    /**
     * Adds "+" when it is missing so libphonenumber takes the country from the number itself, with
     * countryCode used only as the default region for parsing.
     */
    private void setPhoneNumber(String phoneNumber, String countryCode) {
        if (!phoneNumber.contains("+")){
            phoneNumber = "+" + phoneNumber;
        }
        Phonenumber.PhoneNumber phoneNumberDetails;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(requireContext());

        try {
            phoneNumberDetails = phoneUtil.parse(phoneNumber, countryCode);
            int countryCodeInt = phoneNumberDetails.getCountryCode();

            // The stored region is applied first and is replaced by the parsed dial code if they
            // disagree. For region "US" and number "+447700900123", the picker ends on the country
            // for dial code 44.
            if (countryCode != null) {
                countryCodePicker.setCountryForNameCode(countryCode);
                if (countryCodeInt != countryCodePicker.getSelectedCountryCodeAsInt()) {
                    countryCodePicker.setCountryForPhoneCode(countryCodeInt);
                }
            } else {
                countryCodePicker.setCountryForPhoneCode(countryCodeInt);
            }

            // Only the national part goes in the field, since the picker supplies the country
            // code.
            mobile.setText(String.valueOf(phoneNumberDetails.getNationalNumber()));

        } catch (NumberParseException e) {
            e.printStackTrace();
            // When parsing fails, the picker still gets the stored region and the field shows the
            // raw number with every "+" removed. With no region, both are left unchanged.
            if (countryCode != null) {
                countryCodePicker.setCountryForNameCode(countryCode);
                mobile.setText(phoneNumber.replace("+", ""));
            }
        }

    }

    private String getPhoneNumber () {
        String result = "";

        // Builds the full number as the picker's selected code followed by the field text, with no
        // "+" and no separator; an empty field yields "".
        if (!mobile.getText().isEmpty()) {
            result =  mobile.getText();
            result = countryCodePicker.getSelectedCountryCode() + result;
        }

        return result;
    }

}
