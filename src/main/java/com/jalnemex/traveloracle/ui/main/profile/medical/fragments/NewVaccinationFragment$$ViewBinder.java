/*
 * Generated ButterKnife binder that wires the views of the NewVaccinationFragment layout into that
 * fragment's package-private fields. bind looks up each required view by id, casts it to the
 * field's type and assigns it; unbind clears the same five fields. The description strings name
 * the field in the error ButterKnife raises when a required view is missing from the inflated
 * layout.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class NewVaccinationFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.profile.medical.fragments.NewVaccinationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vaccinationName, "field 'vaccinationName'");
    target.vaccinationName = finder.castView(view, R.id.vaccinationName, "field 'vaccinationName'");
    view = finder.findRequiredView(source, R.id.immunity, "field 'immunity'");
    target.immunity = finder.castView(view, R.id.immunity, "field 'immunity'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.renewal, "field 'renewal'");
    target.renewal = finder.castView(view, R.id.renewal, "field 'renewal'");
    // The save button is stored as a plain View, so no cast is needed; it only needs a click
    // listener.
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
  }

  /**
   * Clearing every bound field drops the fragment's references to views of a layout that is being
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.vaccinationName = null;
    target.immunity = null;
    target.date = null;
    target.renewal = null;
    target.saveButton = null;
  }
}
