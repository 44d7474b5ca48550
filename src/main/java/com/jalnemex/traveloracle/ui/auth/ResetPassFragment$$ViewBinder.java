/*
 * Binds the reset-password layout's views into ResetPassFragment's package-private fields, and
 * clears them again on unbind. Every lookup is required, so bind has to run on an inflated
 * fragment_reset_pass tree that holds all six ids.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class ResetPassFragment$$ViewBinder<T extends ResetPassFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.new_pass, "field 'newPass'");
    target.newPass = finder.castView(view, R.id.new_pass, "field 'newPass'");
    view = finder.findRequiredView(source, R.id.confirm_pass, "field 'confirmPass'");
    target.confirmPass = finder.castView(view, R.id.confirm_pass, "field 'confirmPass'");
    // The button is stored as a plain View with no cast, because the fragment only sets its click
    // listener and enabled state.
    view = finder.findRequiredView(source, R.id.forgotButton, "field 'button'");
    target.button = view;
    view = finder.findRequiredView(source, R.id.alert_view, "field 'alertView'");
    target.alertView = finder.castView(view, R.id.alert_view, "field 'alertView'");
    view = finder.findRequiredView(source, R.id.alert_text, "field 'alertText'");
    target.alertText = finder.castView(view, R.id.alert_text, "field 'alertText'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each of the six fields set in bind, so the fragment keeps no references to the old
    // view tree.
    target.code = null;
    target.newPass = null;
    target.confirmPass = null;
    target.button = null;
    target.alertView = null;
    target.alertText = null;
  }
}
