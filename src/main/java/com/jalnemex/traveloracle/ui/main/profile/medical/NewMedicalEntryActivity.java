/*
 * Hosts one of four medical-entry form fragments under a toolbar. The fragment is chosen by the
 * entry-type string in the launching intent, and the toolbar title also comes from the intent.
 * checkBundle reads the intent extras into title, medicalEntryType and rowId.
 * getFragmentForContainer and getToolbarTitle then read those fields, so the extras must be read
 * first. When the stored lockProfile preference equals "true", the activity registers itself as
 * the application's foreground listener, which makes it ask for a PIN whenever the app returns to
 * the foreground; onDestroy clears that listener.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.profile.medical.fragments.NewDoctorFragment;
import com.jalnemex.traveloracle.ui.main.profile.medical.fragments.NewMedicalHistoryFragment;
import com.jalnemex.traveloracle.ui.main.profile.medical.fragments.NewMedicationFragment;
import com.jalnemex.traveloracle.ui.main.profile.medical.fragments.NewVaccinationFragment;
import com.jalnemex.traveloracle.utils.ForegroundListener;

public class NewMedicalEntryActivity extends BaseToolbarRelativeActivity implements ForegroundListener {

    /**
     * Intent extra key whose value must be one of the four MEDICAL_ENTRY_* constants below; any
     * other value makes getFragmentForContainer return null.
     */
    public static final String KEY_MEDICAL_ENTRY_TYPE = "KEY_MEDICAL_ENTRY_TYPE";
    public static final String MEDICAL_ENTRY_DOCTOR = "MEDICAL_ENTRY_DOCTOR";
    public static final String MEDICAL_ENTRY_MEDICAL_HISTORY = "MEDICAL_ENTRY_MEDICAL_HISTORY";
    public static final String MEDICAL_ENTRY_MEDICATION = "MEDICAL_ENTRY_MEDICATION";
    public static final String MEDICAL_ENTRY_VACCINATION = "MEDICAL_ENTRY_VACCINATION";
    private String title;
    private String medicalEntryType;
    /**
     * Id of the record to edit, or null when the intent has no "MEDICAL_ENTRY_ID" extra; it is
     * passed unchanged to whichever fragment is chosen.
     */
    private String rowId;
    /**
     * Cached lockProfile preference row, filled lazily by getLockProfilePref; if no such row
     * exists it stays null and the query repeats on each call.
     */
    private RealmPreferenceDao lockProfilePref;

    // Screen Lock
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //add foreground listener if lockProfile preference is enabled
        if(getLockProfilePref() != null && lockProfilePref.getValue() != null && lockProfilePref.getValue().equals("true")) {
            // Reached only when the stored value is exactly the string "true". The
            // getLockProfilePref call in the condition also filled lockProfilePref, which the
            // later checks read directly.
            TravelOracleApplication.getInstance().setForegroundListener(this);
        }
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    /**
     * The listener is cleared on every destroy, even when onCreate never registered one.
     */
    @Override
    public void onDestroy() {
        // Remove foreground listener
        TravelOracleApplication.getInstance().setForegroundListener(null);
        super.onDestroy();
    }

    /**
     * Maps medicalEntryType to its form fragment, building each one with the same rowId; for
     * example, MEDICAL_ENTRY_MEDICATION with rowId null gives an empty NewMedicationFragment.
     * equals is called on medicalEntryType, so checkBundle must have set it first.
     */
    @Override
    protected Fragment getFragmentForContainer() {
        // call correct medication adding fragment based on type of record
        if (medicalEntryType.equals(MEDICAL_ENTRY_DOCTOR)) {
            return NewDoctorFragment.newInstance(rowId);
        } else if (medicalEntryType.equals(MEDICAL_ENTRY_MEDICAL_HISTORY)) {
            return NewMedicalHistoryFragment.newInstance(rowId);
        } else if (medicalEntryType.equals(MEDICAL_ENTRY_MEDICATION)) {
            return NewMedicationFragment.newInstance(rowId);
        } else if (medicalEntryType.equals(MEDICAL_ENTRY_VACCINATION)) {
            return NewVaccinationFragment.newInstance(rowId);
        }
        else return null;
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    /**
     * Reads all three values from the launching intent's extras, which must be present. title uses
     * the literal key "SIMPLE_CONTENT_TITLE", and rowId defaults to null when "MEDICAL_ENTRY_ID"
     * is missing.
     */
    @Override
    protected void checkBundle() {
        title = getIntent().getExtras().getString("SIMPLE_CONTENT_TITLE");
        medicalEntryType = getIntent().getExtras().getString(KEY_MEDICAL_ENTRY_TYPE);
        rowId = getIntent().getExtras().getString("MEDICAL_ENTRY_ID", null);
    }

    // screen lock
    @Override
    public void onBecameForeground() {
        // Runs through the foreground listener registration made in onCreate when the lock
        // preference is on.
        askPinCodeForCurrentActivity(0);
    }

    // screen lock
    private RealmPreferenceDao getLockProfilePref() {
        // Queries the Realm from getRealm for the row whose "Key" equals the lockProfile key;
        // findFirst gives null when no row matches.
        if(lockProfilePref == null) {
            lockProfilePref = getRealm().where(RealmPreferenceDao.class).equalTo("Key", ProfileFragment.DbPrefTypes.lockProfile.getKey()).findFirst();
        }

        return lockProfilePref;
    }
}
