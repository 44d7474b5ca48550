/*
 * Binds the six input views and the save button of an inflated medication form to a
 * NewMedicationFragment's fields, and clears them again. bind finds each view under source by id
 * through the ButterKnife Finder, which fails with the quoted field name if a view is missing. It
 * then casts the view to the field's type, except the save button, which is kept as a plain View.
 * unbind sets every bound field to null so the fragment keeps no views.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class NewMedicationFragment$$ViewBinder<T extends NewMedicationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.medicationName, "field 'medicationName'");
    target.medicationName = finder.castView(view, R.id.medicationName, "field 'medicationName'");
    view = finder.findRequiredView(source, R.id.method, "field 'method'");
    target.method = finder.castView(view, R.id.method, "field 'method'");
    view = finder.findRequiredView(source, R.id.dose, "field 'dose'");
    target.dose = finder.castView(view, R.id.dose, "field 'dose'");
    view = finder.findRequiredView(source, R.id.frequency, "field 'frequency'");
    target.frequency = finder.castView(view, R.id.frequency, "field 'frequency'");
    view = finder.findRequiredView(source, R.id.purpose, "field 'purpose'");
    target.purpose = finder.castView(view, R.id.purpose, "field 'purpose'");
    view = finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.notes = finder.castView(view, R.id.notes, "field 'notes'");
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
  }

  @Override public void unbind(T target) {
    target.medicationName = null;
    target.method = null;
    target.dose = null;
    target.frequency = null;
    target.purpose = null;
    target.notes = null;
    target.saveButton = null;
  }
}
