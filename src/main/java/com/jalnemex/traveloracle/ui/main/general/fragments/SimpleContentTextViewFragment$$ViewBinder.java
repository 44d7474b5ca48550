/*
 * bind fetches the required view with id text and casts it into the fragment's CustomTextView
 * field textView, failing with a message naming that field if the view is missing; unbind clears
 * the field.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class SimpleContentTextViewFragment$$ViewBinder<T extends SimpleContentTextViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
