/*
 * Generated ButterKnife binder for ConfirmAuthFragment. bind looks up each required view by id in
 * the inflated layout and stores it in the fragment's package-visible fields, and unbind nulls
 * those fields again.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;

public class ConfirmAuthFragment$$ViewBinder<T extends ConfirmAuthFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; castView turns the view into
    // the declared CustomEditText type.
    view = finder.findRequiredView(source, R.id.username_edit, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.username_edit, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.password_edit, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_edit, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
    target.loginButton = view;
    view = finder.findRequiredView(source, R.id.recover_password_textview, "field 'forgotPass'");
    target.forgotPass = view;
    view = finder.findRequiredView(source, R.id.relogin_textview, "field 'useAnotherAccount'");
    target.useAnotherAccount = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the released views.
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.forgotPass = null;
    target.useAnotherAccount = null;
  }
}
