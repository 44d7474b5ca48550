/*
 * Looks up the login layout's email and password fields, login button and forgot-password link
 * with ButterKnife's Finder, assigns them to LoginFragment's package-visible fields, and nulls all
 * four on unbind.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;

public class LoginFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.auth.LoginFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup is required, so a missing id makes binding fail with the quoted field name;
        // the two inputs are cast to CustomEditText, while the button and link stay plain Views.
        view = (View) finder.findRequiredView(source, R.id.username_edit, "field 'usernameEditText'");
        target.usernameEditText = (CustomEditText) finder.castView(view, R.id.username_edit, "field 'usernameEditText'");
        view = (View) finder.findRequiredView(source, R.id.password_edit, "field 'passwordEditText'");
        target.passwordEditText = (CustomEditText) finder.castView(view, R.id.password_edit, "field 'passwordEditText'");
        view = (View) finder.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
        target.loginButton = view;
        view = (View) finder.findRequiredView(source, R.id.recover_password_textview, "field 'forgotPass'");
        target.forgotPass = view;
    }

    @Override
    public void unbind(T target) {
        target.usernameEditText = null;
        target.passwordEditText = null;
        target.loginButton = null;
        target.forgotPass = null;
    }
}
