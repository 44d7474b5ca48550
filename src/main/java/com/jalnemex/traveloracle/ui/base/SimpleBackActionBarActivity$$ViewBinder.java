/*
 * Butter Knife binder for SimpleBackActionBarActivity that looks up back_button into backButton on
 * bind, failing if the view is absent, and clears the field on unbind.
 */
package com.jalnemex.traveloracle.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class SimpleBackActionBarActivity$$ViewBinder<T extends SimpleBackActionBarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.backButton = (View) finder.findRequiredView(source, R.id.back_button, "field 'backButton'");
  }

  @Override public void unbind(T target) {
    target.backButton = null;
  }
}
