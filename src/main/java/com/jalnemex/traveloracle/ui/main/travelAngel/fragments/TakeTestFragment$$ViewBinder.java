/*
 * Attaches TakeTestFragment's title, next-button and check-box-container fields to views in its
 * inflated layout, and detaches them again. bind looks up each id with findRequiredView, which
 * fails with the quoted field text if the id is absent, then casts the view to the field's type.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class TakeTestFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.travelAngel.fragments.TakeTestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.next, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.checkbox_container, "field 'checkboxContainer'");
    target.checkboxContainer = finder.castView(view, R.id.checkbox_container, "field 'checkboxContainer'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls the same three fields so the fragment stops holding its old views.
    target.titleText = null;
    target.nextButton = null;
    target.checkboxContainer = null;
  }
}
