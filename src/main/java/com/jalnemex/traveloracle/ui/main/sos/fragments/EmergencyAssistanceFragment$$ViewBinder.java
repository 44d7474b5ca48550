/*
 * Binds EmergencyAssistanceFragment's views. bind requires the alert-contact, contact-text, healix
 * and healix-text views by id and stores them in the fragment's fields, and unbind sets all four
 * back to null.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class EmergencyAssistanceFragment$$ViewBinder<T extends EmergencyAssistanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alert_contact, "field 'alertContact'");
    // Only the contact view is cast, to CustomTextView, because the fragment sets its text; the
    // other three are kept as plain Views.
    target.alertContact = (CustomTextView) finder.castView(view, R.id.alert_contact, "field 'alertContact'");
    view = finder.findRequiredView(source, R.id.alert_contact_text, "field 'alertContactText'");
    target.alertContactText = view;
    view = finder.findRequiredView(source, R.id.alert_healix, "field 'alertHealix'");
    target.alertHealix = view;
    view = finder.findRequiredView(source, R.id.alert_healix_text, "field 'alertHealixText'");
    target.alertHealixText = view;
  }

  @Override
  public void unbind(T target) {
    target.alertContact = null;
    target.alertContactText = null;
    target.alertHealix = null;
    target.alertHealixText = null;
  }
}
