/*
 * Shows a form for one medical history entry and saves it to Realm, updating the entry whose id
 * matches rowId or creating a new one. newInstance stores rowId in the arguments. onCreateView
 * reads it, inflates and binds the form, prefills it for an existing id and wires the save button
 * to saveData. saveData requires the type field and writes all seven fields in an asynchronous
 * Realm transaction. For a new entry it also adds a RealmMedicalItem linking to it, then asks the
 * activity to go back.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewMedicalHistoryFragment extends BaseRealmPrivateFragment {

    /**
     * The form fields are assigned by NewMedicalHistoryFragment$$ViewBinder in onCreateView and
     * are null before that.
     */
    TextInputField type;

    TextInputField description;

    TextInputField date;

    TextInputField hospital;

    TextInputField surgeon;

    TextInputField length;

    TextInputField notes;

    View saveButton;

    /**
     * Id of the history entry being edited, taken from the arguments; null when adding a new
     * entry.
     */
    private String rowId;
    /**
     * Entry loaded only to prefill the form; saveData looks the record up again inside its
     * transaction.
     */
    private RealmMedicalHistory medicalItem;

    public NewMedicalHistoryFragment() {

    }

    /**
     * rowId goes under "MEDICAL_ENTRY_ID", the same key onCreateView reads, so it is kept across
     * fragment recreation.
     */
    public static NewMedicalHistoryFragment newInstance(String rowId) {
        NewMedicalHistoryFragment fragment = new NewMedicalHistoryFragment();
        Bundle args = new Bundle();
        args.putString("MEDICAL_ENTRY_ID", rowId);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewMedicalHistoryFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowId = getArguments().getString("MEDICAL_ENTRY_ID", null);

        View view = inflater.inflate(R.layout.fragment_medical_history, container, false);
        // The fields must be bound before the prefill and the click listener use them.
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
        // The type field is the only one required; when it is empty a toast is shown and nothing
        // is saved.
        if (type.getText().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.please_enter_type_of_stay), Toast.LENGTH_SHORT).show();
        } else {
            AtomicBoolean isNewHistory = new AtomicBoolean(false);

            // isNewHistory records that no entry matched rowId, so a linking RealmMedicalItem is
            // needed. It is a holder because the lambda can only capture effectively final locals.
            getRealm().executeTransactionAsync(realm -> {
                RealmMedicalHistory medicalHistory =
                        realm.where(RealmMedicalHistory.class).equalTo("id", rowId).findFirst();
                if (medicalHistory == null) {
                    // With no match for rowId, a new entry is built with a random UUID string id
                    // and flagged as new.
                    medicalHistory = new RealmMedicalHistory();
                    medicalHistory.setId(UUID.randomUUID().toString());
                    isNewHistory.set(true);
                }
                // All seven inputs overwrite the stored values, so an emptied input is saved as an
                // empty value.
                medicalHistory.setMedicalType(type.getText());
                medicalHistory.setMedicalDescription(description.getText());
                medicalHistory.setMedicalDate(date.getText());
                medicalHistory.setMedicalHospital(hospital.getText());
                medicalHistory.setMedicalSurgeon(surgeon.getText());
                // The length input is stored as the record's medical stay.
                medicalHistory.setMedicalStay(length.getText());
                medicalHistory.setMedicalNotes(notes.getText());

                // A linking RealmMedicalItem is created only for a new entry, so repeated edits do
                // not add links. copyToRealm stores the item with the history entry it references.
                if (isNewHistory.get()) {
                    RealmMedicalItem linkingItem = new RealmMedicalItem();
                    linkingItem.setId(UUID.randomUUID().toString());
                    linkingItem.setHistory(medicalHistory);
                    realm.copyToRealm(linkingItem);
                }

            });
            getActivity().onBackPressed();
        }
    }

    private void setDataWithIdInUI() {
        medicalItem = getRealm().where(RealmMedicalHistory.class).equalTo("id", rowId).findFirst();
        // When no entry has that id the form stays empty, and a later save creates a new entry
        // under a fresh id.
        if (medicalItem != null) {
            type.setText(medicalItem.getMedicalType());
            description.setText(medicalItem.getMedicalDescription());
            date.setText(medicalItem.getMedicalDate());
            hospital.setText(medicalItem.getMedicalHospital());
            surgeon.setText(medicalItem.getMedicalSurgeon());
            length.setText(medicalItem.getMedicalStay());
            notes.setText(medicalItem.getMedicalNotes());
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
