/*
 * Binds the settings fragment's view fields to views in an inflated layout, and later clears them.
 * bind looks up each view by resource id through the Finder and assigns it onto the target. Where
 * a field is typed more narrowly than View, it first casts the view with castView. unbind sets the
 * same fields back to null. The fragment calls ButterKnife.bind in onCreateView before it reads
 * any of these fields, and findRequiredView fails when an id is absent from the source, so every
 * listed id must exist in that layout.
 */
package com.jalnemex.traveloracle.ui.main.settings.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

/**
 * The type bound lets bind write the package-private fields of SettingsFragment, or of any
 * subclass, directly without reflection; this is why those fields are not private.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed over by onCreateView. The one local view variable is reused for
   * every lookup. Each quoted string only names the field in the Finder's error message if a
   * lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups are independent of each other. If one throws, the fields after it in this list
    // stay unassigned, so a missing id shows up as an exception here rather than as a null field
    // later.
    view = finder.findRequiredView(source, R.id.maydayview, "field 'maydaySettingsView'");
    target.maydaySettingsView = finder.castView(view, R.id.maydayview, "field 'maydaySettingsView'");
    view = finder.findRequiredView(source, R.id.pin_number, "field 'pinNumber'");
    target.pinNumber = finder.castView(view, R.id.pin_number, "field 'pinNumber'");
    view = finder.findRequiredView(source, R.id.switch_lock, "field 'lockProfileWithPin'");
    target.lockProfileWithPin = finder.castView(view, R.id.switch_lock, "field 'lockProfileWithPin'");
    view = finder.findRequiredView(source, R.id.email_emergency, "field 'emailEmergency'");
    target.emailEmergency = finder.castView(view, R.id.email_emergency, "field 'emailEmergency'");
    view = finder.findRequiredView(source, R.id.name_emergency, "field 'nameEmergency'");
    target.nameEmergency = finder.castView(view, R.id.name_emergency, "field 'nameEmergency'");
    view = finder.findRequiredView(source, R.id.detail_first_name, "field 'detailFirstName'");
    target.detailFirstName = finder.castView(view, R.id.detail_first_name, "field 'detailFirstName'");
    view = finder.findRequiredView(source, R.id.detail_last_name, "field 'detailLastName'");
    target.detailLastName = finder.castView(view, R.id.detail_last_name, "field 'detailLastName'");
    view = finder.findRequiredView(source, R.id.detail_email, "field 'detailEmail'");
    target.detailEmail = finder.castView(view, R.id.detail_email, "field 'detailEmail'");
    view = finder.findRequiredView(source, R.id.detail_mobile, "field 'detailMobile'");
    target.detailMobile = finder.castView(view, R.id.detail_mobile, "field 'detailMobile'");
    view = finder.findRequiredView(source, R.id.country_code_picker, "field 'countryCodePicker'");
    target.countryCodePicker = finder.castView(view, R.id.country_code_picker, "field 'countryCodePicker'");
    view = finder.findRequiredView(source, R.id.location_tracking_value, "field 'locationTrackingLabel'");
    target.locationTrackingLabel = finder.castView(view, R.id.location_tracking_value, "field 'locationTrackingLabel'");
    view = finder.findRequiredView(source, R.id.location_tracking_container, "field 'locationTrackingContainer'");
    target.locationTrackingContainer = finder.castView(view, R.id.location_tracking_container, "field 'locationTrackingContainer'");
    // enterMobileText is declared as a plain View, so the found view is assigned without castView.
    // The same holds for the container fields further down.
    view = finder.findRequiredView(source, R.id.enter_mobile_text, "field 'enterMobileText'");
    target.enterMobileText = view;
    view = finder.findRequiredView(source, R.id.device_token, "field 'deviceTokenEditText'");
    target.deviceTokenEditText = finder.castView(view, R.id.device_token, "field 'deviceTokenEditText'");
    view = finder.findRequiredView(source, R.id.work_location_tracking_container, "field 'workLocationTrackingContainer'");
    target.workLocationTrackingContainer = finder.castView(view, R.id.work_location_tracking_container, "field 'workLocationTrackingContainer'");
    view = finder.findRequiredView(source, R.id.work_location_tracking_value, "field 'workLocationTrackingLabel'");
    target.workLocationTrackingLabel = finder.castView(view, R.id.work_location_tracking_value, "field 'workLocationTrackingLabel'");
    view = finder.findRequiredView(source, R.id.content_translate_container, "field 'contentTranslateContainer'");
    target.contentTranslateContainer = finder.castView(view, R.id.content_translate_container, "field 'contentTranslateContainer'");
    view = finder.findRequiredView(source, R.id.content_translate_value, "field 'contentTranslateLabel'");
    target.contentTranslateLabel = finder.castView(view, R.id.content_translate_value, "field 'contentTranslateLabel'");
    view = finder.findRequiredView(source, R.id.app_translate_container, "field 'appTranslateContainer'");
    target.appTranslateContainer = finder.castView(view, R.id.app_translate_container, "field 'appTranslateContainer'");
    view = finder.findRequiredView(source, R.id.app_translate_value, "field 'appTranslateLabel'");
    target.appTranslateLabel = finder.castView(view, R.id.app_translate_value, "field 'appTranslateLabel'");
    view = finder.findRequiredView(source, R.id.home_country_tracking_container, "field 'homeCountryTrackingContainer'");
    target.homeCountryTrackingContainer = finder.castView(view, R.id.home_country_tracking_container, "field 'homeCountryTrackingContainer'");
    view = finder.findRequiredView(source, R.id.home_country_tracking_value, "field 'homeCountryTrackingLabel'");
    target.homeCountryTrackingLabel = finder.castView(view, R.id.home_country_tracking_value, "field 'homeCountryTrackingLabel'");
    // The ids and field names here use underscores and match one another, except in the last pair.
    view = finder.findRequiredView(source, R.id.mayday_emergency_container, "field 'mayday_emergency_container'");
    target.mayday_emergency_container = view;
    view = finder.findRequiredView(source, R.id.mayday_container, "field 'mayday_container'");
    target.mayday_container = view;
    view = finder.findRequiredView(source, R.id.profile_options_container, "field 'profile_options_container'");
    target.profile_options_container = view;
    view = finder.findRequiredView(source, R.id.pin_container, "field 'pin_container'");
    target.pin_container = view;
    // delete_account is bound to the delete_account_container id, so the field name and the layout
    // id differ. Renaming either one means updating this pair and the matching null in unbind.
    view = finder.findRequiredView(source, R.id.delete_account_container, "field 'delete_account'");
    target.delete_account = view;
  }

  /**
   * Clears exactly the fields that bind assigns, so the target drops its references to the views.
   * A field added to bind needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.maydaySettingsView = null;
    target.pinNumber = null;
    target.lockProfileWithPin = null;
    target.emailEmergency = null;
    target.nameEmergency = null;
    target.detailFirstName = null;
    target.detailLastName = null;
    target.detailEmail = null;
    target.detailMobile = null;
    target.countryCodePicker = null;
    target.locationTrackingLabel = null;
    target.locationTrackingContainer = null;
    target.enterMobileText = null;
    target.deviceTokenEditText = null;
    target.workLocationTrackingContainer = null;
    target.workLocationTrackingLabel = null;
    target.contentTranslateContainer = null;
    target.contentTranslateLabel = null;
    target.appTranslateContainer = null;
    target.appTranslateLabel = null;
    target.homeCountryTrackingContainer = null;
    target.homeCountryTrackingLabel = null;
    target.mayday_emergency_container = null;
    target.mayday_container = null;
    target.profile_options_container = null;
    target.pin_container = null;
    target.delete_account = null;
  }
}
