/*
 * Shows a form for one vaccination record and saves it to the private Realm, either creating a new
 * entry or editing an existing one. newInstance puts an optional entry id into the arguments;
 * onCreateView reads it, binds the views, fills the form from Realm when an id was given, and
 * hooks the save button. saveData checks that a name was entered, then writes in an async
 * transaction that updates the matching RealmMedicalVaccination or creates a new one wrapped in a
 * new RealmMedicalItem. When the transaction succeeds the screen closes through the activity's
 * back handling.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewVaccinationFragment extends BaseRealmPrivateFragment {

    /**
     * Argument key for the id of the vaccination being edited; a null value under this key means a
     * new entry.
     */
    private static final String ID_KEY = "MEDICAL_ENTRY_ID";

    /**
     * The four input fields and the save button are left package-private so the generated
     * ViewBinder can assign them.
     */
    TextInputField vaccinationName;

    TextInputField immunity;

    TextInputField date;

    TextInputField renewal;

    View saveButton;

    /**
     * Id read from the arguments; it selects edit mode and is the key looked up again when saving.
     */
    private String rowId;

    private RealmMedicalVaccination medicalItem;

    /**
     * Always sets an arguments Bundle, which onCreateView depends on because it calls
     * getArguments() without a null check.
     */
    public static NewVaccinationFragment newInstance(String medicalEntryId) {
        NewVaccinationFragment newVaccinationFragment = new NewVaccinationFragment();
        Bundle args = new Bundle();
        args.putString(ID_KEY, medicalEntryId);
        newVaccinationFragment.setArguments(args);
        return newVaccinationFragment;
    }

    /**
     * Starts the form for a new vaccination, since a null id makes saveData create a fresh record.
     */
    public static NewVaccinationFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowId = getArguments().getString(ID_KEY, null);
        final View v = inflater.inflate(R.layout.fragment_medical_vaccination, container, false);
        ButterKnife.bind(this, v);
        // Only an existing entry is loaded; for a new one the fields stay as the layout inflates
        // them.
        if (rowId != null) {
            setDataWithIdInUI();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        return v;
    }

    /**
     * Here we will save the data into the db
     */
    private void saveData() {
        // First we check the fields
        if (vaccinationName.getText().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.please_enter_vaccination_name), Toast.LENGTH_SHORT).show();
        } else {
            // The flag lets the transaction lambda record whether it created the vaccination,
            // because a plain local boolean can't be reassigned inside a lambda.
            final AtomicBoolean newMedicalItem = new AtomicBoolean(false);
            // Here we can save our data into the db
            getRealm().executeTransactionAsync(realm -> {
                // First check if we update this item or create a new one
                RealmMedicalVaccination medicalItemTmp = realm.where(RealmMedicalVaccination.class)
                        .equalTo("id", rowId)
                        .findFirst();
                // No row with rowId exists, as for a new form, so a new vaccination gets a random
                // UUID as its id.
                if (medicalItemTmp == null) {
                    medicalItemTmp = new RealmMedicalVaccination();
                    medicalItemTmp.setId(UUID.randomUUID().toString());
                    newMedicalItem.set(true);
                }
                medicalItemTmp.setVaccName(vaccinationName.getText());
                medicalItemTmp.setVaccImmunity(immunity.getText());
                medicalItemTmp.setVaccDate(date.getText());
                medicalItemTmp.setVaccRenew(renewal.getText());

                // Only a newly created vaccination is wrapped in a RealmMedicalItem with its own
                // random id; copying that wrapper also stores the linked vaccination. An edited
                // vaccination is already managed, so setting its fields is enough.
                if (newMedicalItem.get()) {
                    RealmMedicalItem medicalItem = new RealmMedicalItem();
                    medicalItem.setId(UUID.randomUUID().toString());
                    medicalItem.setVaccination(medicalItemTmp);

                    realm.copyToRealm(medicalItem);
                }
            }, () -> getActivity().onBackPressed());
        }
    }

    /**
     * This method will set the data if we have the id
     */
    private void setDataWithIdInUI() {
        // Reads synchronously on the fragment's Realm; if no vaccination matches rowId, the form
        // is left unfilled, and a later save then creates a new record.
        medicalItem = getRealm().where(RealmMedicalVaccination.class)
                .equalTo("id", rowId)
                .findFirst();
        if (medicalItem != null) {
            vaccinationName.setText(medicalItem.getVaccName());
            immunity.setText(medicalItem.getVaccImmunity());
            date.setText(medicalItem.getVaccDate());
            renewal.setText(medicalItem.getVaccRenew());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, so it does not stay open over the
        // next screen.
        Utils.hideKeyboard(getActivity());
    }
}
