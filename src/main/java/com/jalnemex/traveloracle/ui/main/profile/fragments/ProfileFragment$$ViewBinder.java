/*
 * Generated ButterKnife binder for ProfileFragment, which ButterKnife.bind finds through its class
 * name. bind looks up each profile view in the inflated layout by resource id and stores it in the
 * matching package-private field of the fragment. unbind sets every one of those fields back to
 * null. The fields and ids here must match the fields ProfileFragment declares and the ids in its
 * layout, since a missing view or a wrong type fails at bind time rather than later.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ccp.CountryCodePicker;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;

/**
 * T is bounded by ProfileFragment so the binder can assign its package-private view fields
 * directly, as both classes sit in the same package.
 */
public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is absent from the
    // layout. castView throws with the same description when the found view is not a
    // TextInputField.
    view = finder.findRequiredView(source, R.id.firstname_edit, "field 'firstname'");
    target.firstname = (TextInputField) finder.castView(view, R.id.firstname_edit, "field 'firstname'");
    view = finder.findRequiredView(source, R.id.lastname_edit, "field 'lastname'");
    target.lastname = (TextInputField) finder.castView(view, R.id.lastname_edit, "field 'lastname'");
    view = finder.findRequiredView(source, R.id.email_edit, "field 'email'");
    target.email = (TextInputField) finder.castView(view, R.id.email_edit, "field 'email'");
    view = finder.findRequiredView(source, R.id.dob_edit, "field 'dob'");
    target.dob = (TextInputField) finder.castView(view, R.id.dob_edit, "field 'dob'");
    view = finder.findRequiredView(source, R.id.mobile_edit, "field 'mobile'");
    target.mobile = (TextInputField) finder.castView(view, R.id.mobile_edit, "field 'mobile'");
    // The phone country picker is the one CountryCodePicker here; ProfileFragment reads its
    // selected codes together with the mobile field when it builds a phone number.
    view = finder.findRequiredView(source, R.id.country_code_picker, "field 'countryCodePicker'");
    target.countryCodePicker = (CountryCodePicker) finder.castView(view, R.id.country_code_picker, "field 'countryCodePicker'");
    view = finder.findRequiredView(source, R.id.country_edit, "field 'country'");
    target.country = (TextInputField) finder.castView(view, R.id.country_edit, "field 'country'");
    view = finder.findRequiredView(source, R.id.address_1, "field 'address1'");
    target.address1 = (TextInputField) finder.castView(view, R.id.address_1, "field 'address1'");
    view = finder.findRequiredView(source, R.id.address_2, "field 'address2'");
    target.address2 = (TextInputField) finder.castView(view, R.id.address_2, "field 'address2'");
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = (TextInputField) finder.castView(view, R.id.city, "field 'city'");
    view = finder.findRequiredView(source, R.id.county, "field 'county'");
    target.county = (TextInputField) finder.castView(view, R.id.county, "field 'county'");
    view = finder.findRequiredView(source, R.id.postcode, "field 'postcode'");
    target.postcode = (TextInputField) finder.castView(view, R.id.postcode, "field 'postcode'");
    view = finder.findRequiredView(source, R.id.alernate_email, "field 'altEmail'");
    target.altEmail = (TextInputField) finder.castView(view, R.id.alernate_email, "field 'altEmail'");
    view = finder.findRequiredView(source, R.id.nationality, "field 'nationality'");
    target.nationality = (TextInputField) finder.castView(view, R.id.nationality, "field 'nationality'");
    view = finder.findRequiredView(source, R.id.language, "field 'language'");
    target.language = (TextInputField) finder.castView(view, R.id.language, "field 'language'");
    view = finder.findRequiredView(source, R.id.height, "field 'height'");
    target.height = (TextInputField) finder.castView(view, R.id.height, "field 'height'");
    view = finder.findRequiredView(source, R.id.weight, "field 'weight'");
    target.weight = (TextInputField) finder.castView(view, R.id.weight, "field 'weight'");
    view = finder.findRequiredView(source, R.id.passport_country, "field 'passportCountry'");
    target.passportCountry = (TextInputField) finder.castView(view, R.id.passport_country, "field 'passportCountry'");
    view = finder.findRequiredView(source, R.id.passport_number, "field 'passportNumber'");
    target.passportNumber = (TextInputField) finder.castView(view, R.id.passport_number, "field 'passportNumber'");
    // The two gender radio buttons are bound separately; ProfileFragment itself maps their checked
    // state to the stored Male or Female value.
    view = finder.findRequiredView(source, R.id.male_radio, "field 'maleRadio'");
    target.maleRadio = (RadioButton) finder.castView(view, R.id.male_radio, "field 'maleRadio'");
    view = finder.findRequiredView(source, R.id.female_radio, "field 'femaleRadio'");
    target.femaleRadio = (RadioButton) finder.castView(view, R.id.female_radio, "field 'femaleRadio'");
    // The save control is kept as a plain View with no cast, since only a click listener is
    // attached to it.
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing each field drops the fragment's references to the views bound in bind, so this list
    // must name the same fields bind sets.
    target.firstname = null;
    target.lastname = null;
    target.email = null;
    target.dob = null;
    target.mobile = null;
    target.countryCodePicker = null;
    target.country = null;
    target.address1 = null;
    target.address2 = null;
    target.city = null;
    target.county = null;
    target.postcode = null;
    target.altEmail = null;
    target.nationality = null;
    target.language = null;
    target.height = null;
    target.weight = null;
    target.passportCountry = null;
    target.passportNumber = null;
    target.maleRadio = null;
    target.femaleRadio = null;
    target.saveButton = null;
  }
}
