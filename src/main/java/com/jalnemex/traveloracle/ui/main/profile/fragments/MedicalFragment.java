/*
 * Shows the user's medical records from Realm in a list and opens NewMedicalEntryActivity, either
 * to create an entry or to open an existing one. onCreateView binds the views, wires the add
 * button to a four-choice picker dialog, and hands all RealmMedicalItem rows to
 * MedicalListAdapter. Both paths end in startDetailsActivity, which passes an entry type string, a
 * title and an optional entry id. The four localized label strings serve as dialog rows, as
 * titles, and as the keys the picker matches the chosen row against.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.profile.adapters.MedicalListAdapter;
import com.jalnemex.traveloracle.ui.main.profile.medical.NewMedicalEntryActivity;
import com.jalnemex.traveloracle.ui.widgets.CustomDialogListHolder;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import io.realm.RealmResults;

public class MedicalFragment extends BaseRealmPrivateFragment {

    View addEntryButton;

    RealmRecyclerView recyclerView;

    private MedicalListAdapter adapter;

    //instantiate 4 values for the different entries
    private String NEW = TravelOracleApplication.getWrapeAppContext().getString(R.string.new_s);
    /**
     * Each label is the localized "new" word, a space and a type name, built from the application
     * context when the fragment is constructed. The labels must stay distinct, because the picker
     * maps a chosen row back to its type by string equality.
     */
    public String ITEM_1_DOCTOR_ENTRY = NEW + ' ' + TravelOracleApplication.getWrapeAppContext().getString(R.string.doctor_entry);
    public String ITEM_2_MEDICAL_ENTRY = NEW + ' ' + TravelOracleApplication.getWrapeAppContext().getString(R.string.medical_history_entry);
    public String ITEM_3_MEDICATION_ENTRY = NEW + ' ' + TravelOracleApplication.getWrapeAppContext().getString(R.string.medication_entry);
    public String ITEM_4_VACCINATION_ENTRY = NEW + ' ' + TravelOracleApplication.getWrapeAppContext().getString(R.string.vaccination_history_entry);

    public static MedicalFragment newInstance() {
        return new MedicalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_medical_profile, container, false);

        // Fills addEntryButton and recyclerView through the generated binder, so it must run
        // before the listener and adapter setup below.
        ButterKnife.bind(this, view);

        addEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickTypeAlert();
            }
        });

        RealmResults<RealmMedicalItem> medicalItemsList = getMedicalItems();

        if (medicalItemsList != null) {
            setAdapter(medicalItemsList);
        }

        return view;
    }

    private void setAdapter(RealmResults<RealmMedicalItem> medicalItemsList) {
        adapter = new MedicalListAdapter(getContext(), this, medicalItemsList);
        recyclerView.setAdapter(adapter);

        // A row click hands back the RealmMedicalItem id, and the item is looked up again in this
        // fragment's Realm to find which kind of record it wraps.
        adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {

                RealmMedicalItem data = getRealm().where(RealmMedicalItem.class).equalTo("id", id).findFirst();
                String medicalEntryType = null;
                String entryId = null;
                String entryTitle = null;

                // The checks run in a fixed order and the first non-null record wins. An item
                // holding both a doctor and a medication opens as a doctor entry with the doctor's
                // id, and an item holding none of the four opens nothing.
                if (data.getDoctor() != null) {
                    entryTitle = ITEM_1_DOCTOR_ENTRY;
                    entryId = data.getDoctor().getId();
                    medicalEntryType = "MEDICAL_ENTRY_DOCTOR";
                } else if (data.getHistory() != null) {
                    entryTitle = ITEM_2_MEDICAL_ENTRY;
                    entryId = data.getHistory().getId();
                    medicalEntryType = "MEDICAL_ENTRY_MEDICAL_HISTORY";
                } else if (data.getMedication() != null) {
                    entryTitle = ITEM_3_MEDICATION_ENTRY;
                    entryId = data.getMedication().getId();
                    medicalEntryType = "MEDICAL_ENTRY_MEDICATION";
                } else if (data.getVaccination() != null) {
                    entryTitle = ITEM_4_VACCINATION_ENTRY;
                    entryId = data.getVaccination().getId();
                    medicalEntryType = "MEDICAL_ENTRY_VACCINATION";
                }

                if ((medicalEntryType != null) && (entryTitle != null) && (entryId != null)) {
                    startDetailsActivity(medicalEntryType, entryTitle, entryId);
                }
            }
        });
    }

    /**
     * Unfiltered query over every stored medical item; Realm's findAll returns a result set that
     * updates itself as rows change.
     */
    private RealmResults<RealmMedicalItem> getMedicalItems() {
        return getRealm().where(RealmMedicalItem.class).findAll();
    }

    private void showPickTypeAlert() {

        DialogPlus.newDialog(getContext())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.picker_list_row, new String[]{
                        ITEM_1_DOCTOR_ENTRY,
                        ITEM_2_MEDICAL_ENTRY,
                        ITEM_3_MEDICATION_ENTRY,
                        ITEM_4_VACCINATION_ENTRY}))
                .setContentHolder(new CustomDialogListHolder())
                .setContentBackgroundResource(R.color.white)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        String medicalEntryType = null;
                        // The clicked item is one of the four label strings from the adapter, so
                        // equals against the same fields recovers the entry type. Unmatched text
                        // leaves the type null, and the click only dismisses the dialog.
                        String type = (String) item;

                        if (type.equals(ITEM_1_DOCTOR_ENTRY))  {
                            medicalEntryType = "MEDICAL_ENTRY_DOCTOR";
                        } else if (type.equals(ITEM_2_MEDICAL_ENTRY)) {
                            medicalEntryType = "MEDICAL_ENTRY_MEDICAL_HISTORY";
                        } else if (type.equals(ITEM_3_MEDICATION_ENTRY)) {
                            medicalEntryType = "MEDICAL_ENTRY_MEDICATION";
                        } else if (type.equals(ITEM_4_VACCINATION_ENTRY)) {
                            medicalEntryType = "MEDICAL_ENTRY_VACCINATION";
                        }

                        if (medicalEntryType != null) {
                            // Unlike a list click, no entry id is passed here; the chosen label
                            // itself becomes the title.
                            startDetailsActivity(medicalEntryType, type, null);
                        }

                        dialog.dismiss();

                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    private void startDetailsActivity(String medicalEntryType, String entryTitle, String entryId) {
        // The bundle from IntentUtils carries the type, the title and the id, which may be null;
        // false and 0 go to the base class's startActivityAnimated.
        startActivityAnimated(NewMedicalEntryActivity.class, false, 0, IntentUtils.createBundleForMedicalEntry(medicalEntryType, entryTitle, entryId));
    }

}
