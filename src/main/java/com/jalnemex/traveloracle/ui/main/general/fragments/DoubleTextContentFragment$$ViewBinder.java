/*
 * Sets DoubleTextContentFragment's two text fields to the views with ids textView_1 and textView_2
 * in bind, and clears them in unbind so the fragment no longer holds those views.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class DoubleTextContentFragment$$ViewBinder<T extends DoubleTextContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.textView_1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.textView_1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.textView_2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.textView_2, "field 'text2'");
  }

  @Override public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
  }
}
