package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a form for one medication and saves it to Realm, updating the medication whose id matches
 * rowId or creating a new one. newInstance puts rowId into the arguments. onCreateView reads it,
 * inflates and binds the form, prefills it when the id is non-null and wires the save button to
 * saveData. saveData requires a medication name and writes all six fields in an asynchronous Realm
 * transaction. A new medication also gets a linking RealmMedicalItem, and the activity is then
 * asked to go back.
 */
public class NewMedicationFragment extends BaseRealmPrivateFragment {

    /**
     * The inputs are assigned by NewMedicationFragment$$ViewBinder during onCreateView and are
     * null before binding.
     */
    TextInputField medicationName;

    TextInputField method;

    TextInputField dose;

    TextInputField frequency;

    TextInputField purpose;

    TextInputField notes;

    View saveButton;

    /**
     * Id of the medication being edited, read from the arguments; null for a new medication.
     */
    private String rowId;
    /**
     * Loaded only to prefill the inputs; saving queries the record again inside the transaction.
     */
    private RealmMedicalMedication medicalItem;

    public NewMedicationFragment() {

    }

    /**
     * Stores rowId under "MEDICAL_ENTRY_ID", the key onCreateView reads, so the id survives
     * fragment recreation.
     */
    public static NewMedicationFragment newInstance(String rowId) {
        NewMedicationFragment fragment = new NewMedicationFragment();
        Bundle args = new Bundle();
        args.putString("MEDICAL_ENTRY_ID", rowId);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewMedicationFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowId = getArguments().getString("MEDICAL_ENTRY_ID", null);

        View view = inflater.inflate(R.layout.fragment_medical_medication, container, false);
        // Binding comes first because the prefill and the save listener both use the bound fields.
        ButterKnife.bind(this, view);

        if (rowId != null) setDataWithIdInUI();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        return view;
    }

    private void saveData() {
        // The medication name is the only required input; if it is empty a toast is shown and
        // nothing is written.
        if (medicationName.getText().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.please_enter_medication_name), Toast.LENGTH_SHORT).show();
        } else {
            AtomicBoolean isNewMedication = new AtomicBoolean(false);

            // isNewMedication records that no medication matched rowId, so a linking RealmMedicalItem
            // is needed. It is a holder because the lambda can only capture effectively final locals.
            getRealm().executeTransactionAsync(realm -> {
                RealmMedicalMedication medicalMedication =
                        realm.where(RealmMedicalMedication.class).equalTo("id", rowId).findFirst();
                if (medicalMedication == null) {
                    // No medication matched rowId, so a new one gets a random UUID string id and
                    // is flagged as new.
                    medicalMedication = new RealmMedicalMedication();
                    medicalMedication.setId(UUID.randomUUID().toString());
                    isNewMedication.set(true);
                }
                // Every input overwrites its stored value, so clearing an input saves an empty
                // value.
                medicalMedication.setProfileMedication(medicationName.getText());
                medicalMedication.setProfileMethod(method.getText());
                medicalMedication.setProfileDose(dose.getText());
                medicalMedication.setProfileFrequency(frequency.getText());
                medicalMedication.setProfilePurpose(purpose.getText());
                medicalMedication.setProfileNotes(notes.getText());

                // Only a new medication is wrapped in a linking RealmMedicalItem, so edits never
                // add a second link. copyToRealm stores the item along with the medication it
                // references.
                if (isNewMedication.get()) {
                    RealmMedicalItem linkingItem = new RealmMedicalItem();
                    linkingItem.setId(UUID.randomUUID().toString());
                    linkingItem.setMedication(medicalMedication);
                    realm.copyToRealm(linkingItem);
                }

            });
            getActivity().onBackPressed();
        }
    }

    private void setDataWithIdInUI() {
        medicalItem = getRealm().where(RealmMedicalMedication.class).equalTo("id", rowId).findFirst();
        // If no medication has that id the form stays empty, and saving then creates a new record
        // with a fresh id.
        if (medicalItem != null) {
            medicationName.setText(medicalItem.getProfileMedication());
            method.setText(medicalItem.getProfileMethod());
            dose.setText(medicalItem.getProfileDose());
            frequency.setText(medicalItem.getProfileFrequency());
            purpose.setText(medicalItem.getProfilePurpose());
            notes.setText(medicalItem.getProfileNotes());
        }
    }

    /**
     * Hide soft keyboard onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }
}
