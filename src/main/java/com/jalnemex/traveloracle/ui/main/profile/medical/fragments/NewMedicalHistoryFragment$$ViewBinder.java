/*
 * Binds the seven input views and the save button of an inflated medical history form to a
 * NewMedicalHistoryFragment's fields, and releases them again. The ButterKnife Finder finds each
 * view under source by id, failing with the quoted field name when the view is absent. It then
 * casts the view to the field's type, except the save button, which is kept as a plain View.
 * unbind nulls every bound field so the fragment holds no view references afterwards.
 */
package com.jalnemex.traveloracle.ui.main.profile.medical.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class NewMedicalHistoryFragment$$ViewBinder<T extends NewMedicalHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.hospital, "field 'hospital'");
    target.hospital = finder.castView(view, R.id.hospital, "field 'hospital'");
    view = finder.findRequiredView(source, R.id.surgeon, "field 'surgeon'");
    target.surgeon = finder.castView(view, R.id.surgeon, "field 'surgeon'");
    // The length view is the input the fragment saves as the medical stay.
    view = finder.findRequiredView(source, R.id.length, "field 'length'");
    target.length = finder.castView(view, R.id.length, "field 'length'");
    view = finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.notes = finder.castView(view, R.id.notes, "field 'notes'");
    view = finder.findRequiredView(source, R.id.save, "field 'saveButton'");
    target.saveButton = view;
  }

  @Override public void unbind(T target) {
    target.type = null;
    target.description = null;
    target.date = null;
    target.hospital = null;
    target.surgeon = null;
    target.length = null;
    target.notes = null;
    target.saveButton = null;
  }
}
