/*
 * Shows a form for one doctor record and saves it to Realm, either updating the doctor whose id
 * matches rowId or creating a new one. newInstance puts rowId into the arguments. onCreateView
 * reads it back, inflates and binds the form, prefills it when rowId is non-null and wires the
 * save button to saveData. saveData requires a doctor name, then writes all eleven fields in an
 * asynchronous Realm transaction. A newly created doctor is also wrapped in a new RealmMedicalItem
 * that links to it.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewDoctorFragment extends BaseRealmPrivateFragment {

    /**
     * The form fields here are assigned by NewDoctorFragment$$ViewBinder during onCreateView and
     * are null until then.
     */
    TextInputField doctorName;

    TextInputField speciality;

    TextInputField address1;

    TextInputField phone;

    TextInputField mobile;

    TextInputField fax;

    TextInputField email;

    TextInputField address2;

    TextInputField city;

    TextInputField county;

    TextInputField country;

    View saveButton;

    /**
     * Id of the doctor being edited, read from the arguments; null for a new doctor.
     */
    private String rowId;
    /**
     * Doctor loaded by setDataWithIdInUI to prefill the form. Saving does not use it, because
     * saveData queries again inside the transaction.
     */
    private RealmMedicalDoctor medicalItem;

    public NewDoctorFragment() {
    }

    /**
     * Stores rowId under "MEDICAL_ENTRY_ID", the key onCreateView reads back. Keeping it in the
     * arguments bundle lets it survive fragment recreation.
     */
    public static NewDoctorFragment newInstance(String rowId) {
        NewDoctorFragment fragment = new NewDoctorFragment();
        Bundle args = new Bundle();
        args.putString("MEDICAL_ENTRY_ID", rowId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment for a new doctor: the null rowId leaves the form empty.
     */
    public static NewDoctorFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowId = getArguments().getString("MEDICAL_ENTRY_ID", null);

        View view = inflater.inflate(R.layout.fragment_medical_doctor, container, false);
        // Binding must come before setDataWithIdInUI and the click-listener setup, since both use
        // the bound fields.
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
        // The doctor name is the only required field; when it is empty a toast is shown and
        // nothing is written.
        if (doctorName.getText().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.please_enter_doctor_name), Toast.LENGTH_SHORT).show();
        } else {
            // set atomic boolean to false so we can determine if we're adding new record or editing
            AtomicBoolean isNewDoctor = new AtomicBoolean(false);

            // isNewDoctor is a mutable holder because the lambda can only capture effectively final
            // locals. It marks that no doctor matched rowId and a new one was built. onBackPressed
            // runs only from the success callback, after the transaction commits.
            getRealm().executeTransactionAsync(realm -> {
                RealmMedicalDoctor medicalDoctor =
                        realm.where(RealmMedicalDoctor.class).equalTo("id", rowId).findFirst();
                if (medicalDoctor == null) {
                    // No doctor has this id (or rowId is null), so a new one is built with a
                    // random UUID string as its id.
                    medicalDoctor = new RealmMedicalDoctor();
                    medicalDoctor.setId(UUID.randomUUID().toString());
                    isNewDoctor.set(true);
                }
                // Each form value overwrites the stored one, so a field cleared in the form is
                // saved as empty.
                medicalDoctor.setDoctorName(doctorName.getText());
                medicalDoctor.setDoctorSpeciality(speciality.getText());
                medicalDoctor.setAddress(address1.getText());
                medicalDoctor.setPhone(phone.getText());
                medicalDoctor.setMobile(mobile.getText());
                medicalDoctor.setFax(fax.getText());
                medicalDoctor.setEmail(email.getText());
                medicalDoctor.setAddress2(address2.getText());
                medicalDoctor.setCity(city.getText());
                // The county input is stored in the record's state property.
                medicalDoctor.setState(county.getText());
                medicalDoctor.setCountry(country.getText());

                // Only a newly created doctor gets a linking RealmMedicalItem, so editing never
                // adds a second link. copyToRealm stores the item together with the unmanaged
                // doctor it references.
                if (isNewDoctor.get()) {
                    RealmMedicalItem linkingItem = new RealmMedicalItem();
                    linkingItem.setId(UUID.randomUUID().toString());
                    linkingItem.setDoctor(medicalDoctor);
                    realm.copyToRealm(linkingItem);
                }
            }, () -> {
                // executed on success
                getActivity().onBackPressed();
            });
        }
    }

    private void setDataWithIdInUI() {
        // we're editing, so set data in the input fields to the appropriate existing values
        medicalItem = getRealm().where(RealmMedicalDoctor.class).equalTo("id", rowId).findFirst();
        // If no doctor has that id, the form stays empty, and saving would then create a new
        // doctor with a fresh id.
        if (medicalItem != null) {
            doctorName.setText(medicalItem.getDoctorName());
            speciality.setText(medicalItem.getDoctorSpeciality());
            address1.setText(medicalItem.getAddress());
            phone.setText(medicalItem.getPhone());
            mobile.setText(medicalItem.getMobile());
            fax.setText(medicalItem.getFax());
            email.setText(medicalItem.getEmail());
            address2.setText(medicalItem.getAddress2());
            city.setText(medicalItem.getCity());
            county.setText(medicalItem.getState());
            country.setText(medicalItem.getCountry());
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
