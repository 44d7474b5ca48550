/*
 * Binds the views of an inflated doctor form to the fields of a NewDoctorFragment, and releases
 * them again. bind finds each view id under source through the ButterKnife Finder, which fails
 * with the quoted field description if a view is missing. It then casts the view to the target
 * field's type, except the save button, which is stored as a plain View. unbind sets every field
 * it bound back to null so the fragment stops referencing its views.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

/**
 * The bound T lets the same binder fill the fields of NewDoctorFragment or any subclass of it.
 */
public class NewDoctorFragment$$ViewBinder<T extends NewDoctorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_name, "field 'doctorName'");
    target.doctorName = finder.castView(view, R.id.doctor_name, "field 'doctorName'");
    view = finder.findRequiredView(source, R.id.speciality, "field 'speciality'");
    target.speciality = finder.castView(view, R.id.speciality, "field 'speciality'");
    view = finder.findRequiredView(source, R.id.address_1, "field 'address1'");
    target.address1 = finder.castView(view, R.id.address_1, "field 'address1'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.fax, "field 'fax'");
    target.fax = finder.castView(view, R.id.fax, "field 'fax'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.address_2, "field 'address2'");
    target.address2 = finder.castView(view, R.id.address_2, "field 'address2'");
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
    // The county view fills the county field, which NewDoctorFragment saves as the doctor's state.
    view = finder.findRequiredView(source, R.id.county, "field 'county'");
    target.county = finder.castView(view, R.id.county, "field 'county'");
    view = finder.findRequiredView(source, R.id.country, "field 'country'");
    target.country = finder.castView(view, R.id.country, "field 'country'");
    // The fragment only attaches a click listener to the save button, so no cast to a narrower
    // type is made.
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
  }

  @Override public void unbind(T target) {
    target.doctorName = null;
    target.speciality = null;
    target.address1 = null;
    target.phone = null;
    target.mobile = null;
    target.fax = null;
    target.email = null;
    target.address2 = null;
    target.city = null;
    target.county = null;
    target.country = null;
    target.saveButton = null;
  }
}
