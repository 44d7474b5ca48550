/*
 * Offers two emergency actions on the assistance screen. onCreateView picks the SOS phone number,
 * taking it from a resource when the is_cigna flag is set and otherwise from the saved login data,
 * and shows the call button only when that number is non-empty. The alert-contact row is shown
 * only when the login data enables an emergency contact. onResume points the contact button either
 * at the SOS flow or at settings, depending on whether a contact name and email are stored.
 * Starting SOS needs a stored PIN, which is read lazily from Realm and written by an asynchronous
 * transaction when the user sets one.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.sos.SosActivity;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.DialogUtils;

import io.realm.Realm;

public class EmergencyAssistanceFragment extends BaseRealmPrivateFragment {

    /**
     * Matches the CALL_PHONE request when its result arrives in onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 101;

    private String TAG = EmergencyAssistanceFragment.class.getName();

    CustomTextView alertContact;
    View alertContactText;
    View alertHealix;
    View alertHealixText;

    /**
     * Set in onCreateView and reused by the click handler and by the retry after a permission
     * grant.
     */
    private String companySOSNumber;
    /**
     * Lazily loaded by getPinPref; stays null while no PIN row exists.
     */
    private RealmPreferenceDao pinPref;

    public static EmergencyAssistanceFragment newInstance() {
        return new EmergencyAssistanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_assistance, container, false);
        ButterKnife.bind(this, view);

        LoginResponseDao loginResponseDao = AuthUtils.getInstance().getLoginData(getContext());
        // For example, with is_cigna true the companySOSNumber string resource is used even if the
        // login data has its own emergency phone.
        companySOSNumber = getResources().getBoolean(R.bool.is_cigna) ?
            getResources().getString(R.string.companySOSNumber) :
            loginResponseDao.getMaydayEmergencyPhone();

        if (companySOSNumber != null && !companySOSNumber.isEmpty()) {
            alertHealix.setVisibility(View.VISIBLE);
            alertHealixText.setVisibility(View.VISIBLE);
            alertHealix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (companySOSNumber != null && !companySOSNumber.isEmpty()) {
                        sosCall(companySOSNumber);
                    }
                }
            });
        } else {
            alertHealix.setVisibility(View.GONE);
            alertHealixText.setVisibility(View.GONE);
        }

        // Visibility is fixed here from the login data; the contact button's text and click action
        // are set later in onResume.
        if (loginResponseDao.isMaydayEmergencyContact()) {
            alertContact.setVisibility(View.VISIBLE);
            alertContactText.setVisibility(View.VISIBLE);

        } else {
            alertContact.setVisibility(View.GONE);
            alertContactText.setVisibility(View.GONE);
        }

        return view;
    }

    public void sosCall(String telephoneNumber) {
        // Without the permission nothing is dialled now; the request result comes back to
        // onRequestPermissionsResult, which retries.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted; request it
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_REQUEST_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL dials directly instead of opening the dialer, which is why CALL_PHONE is
            // required.
            intent.setData(Uri.parse("tel:" + telephoneNumber));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; the retry dials
        // companySOSNumber, whatever number was passed before.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE && grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sosCall(companySOSNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginResponseDao loginResponseDao = AuthUtils.getInstance().getLoginData(getContext());
        // Runs on every resume, so coming back from settings after adding a contact switches the
        // button to the SOS action. Both the contact email and the contact name must be non-null
        // and non-empty.
        if (loginResponseDao.getMaydayContactEmailAddress() != null && !loginResponseDao.getMaydayContactEmailAddress().isEmpty()
            && loginResponseDao.getMaydayContactName() != null && !loginResponseDao.getMaydayContactName().isEmpty()) {
            alertContact.setText(getString(R.string.alert_contact));
            alertContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askSetPinOrStartSos();
                }
            });
        } else {
            alertContact.setText(getString(R.string.set_up_emergency_contact));
            alertContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).askPinAndStartActivity(SettingsActivity.class);
                }
            });
        }
    }

    private void askSetPinOrStartSos() {
        // A missing row or a null or empty value counts as no PIN; this call also loads pinPref,
        // which askForSetPin then reads directly.
        if (getPinPref() == null || getPinPref().getValue() == null || getPinPref().getValue().isEmpty()) {
            askForSetPin();
        } else {
            startActivityAnimated(SosActivity.class, false);
        }
    }

    private void askForSetPin() {
        DialogUtils.showPinEditTextAlert(getContext(), "", R.string.set_a_pin_to_continue, true, new DialogUtils.DialogValueEdited() {
            @Override
            public void onValueEdited(String newValue) {
                // If the entered PIN equals the stored one, nothing is saved and SosActivity is
                // not started; any other value, including null, is saved and SOS starts.
                boolean isSame = (newValue != null && pinPref != null && pinPref.getValue() != null && pinPref.getValue().equals(newValue));
                if (!isSame) {
                    setOrCreatePreference(pinPref, newValue);
                    // SosActivity starts right away, without waiting for the asynchronous write to
                    // finish.
                    startActivityAnimated(SosActivity.class, false);
                }
            }
        });
    }

    private RealmPreferenceDao getPinPref() {
        if (pinPref == null) {
            // Queries the PIN row by the sosPIN key; when none exists the field stays null and the
            // query runs again on the next call.
            pinPref = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();
        }
        return pinPref;
    }

    private void setOrCreatePreference(RealmPreferenceDao currentPreference, String newValue) {
        // With no stored row, a new object is filled and copied into Realm inside the transaction;
        // pinPref then points at this unmanaged object, not at the stored copy.
        if (currentPreference == null) {
            final RealmPreferenceDao preferenceDao = new RealmPreferenceDao();
            getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    preferenceDao.setKey(ProfileFragment.DbPrefTypes.sosPIN.getKey());
                    preferenceDao.setValue(newValue);
                    realm.copyToRealm(preferenceDao);
                    pinPref = preferenceDao;
                }
            });
        } else {
            getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // The row is looked up again through the transaction's own Realm instance
                    // instead of modifying currentPreference, since the transaction runs on a
                    // background thread; if the row is gone, nothing is written.
                    RealmPreferenceDao result = realm.where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();
                    if (result != null) {
                        result.setValue(newValue);
                    }

                }
            });
        }
    }
}
