/*
 * Binds UpdateEmailFragment's views from an inflated layout. bind looks up the current-email,
 * new-email and update views by id, and each of them must exist. It stores them in the fragment's
 * fields, and unbind clears the same three fields so the fragment drops its view references.
 */
package com.jalnemex.traveloracle.ui.main.settings.updateEmail;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;

public class UpdateEmailFragment$$ViewBinder<T extends UpdateEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_email, "field 'currentEmail'");
    target.currentEmail = (TextInputField) finder.castView(view, R.id.current_email, "field 'currentEmail'");
    view = finder.findRequiredView(source, R.id.new_email, "field 'newEmail'");
    target.newEmail = (TextInputField) finder.castView(view, R.id.new_email, "field 'newEmail'");
    // The update view is stored as a plain View, so no cast is made.
    view = finder.findRequiredView(source, R.id.update, "field 'updateButton'");
    target.updateButton = view;
  }

  @Override
  public void unbind(T target) {
    target.currentEmail = null;
    target.newEmail = null;
    target.updateButton = null;
  }
}
