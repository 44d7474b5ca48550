/*
 * Fills WelcomeActivity's three view fields from the layout when ButterKnife.bind runs, and clears
 * them in unbind. The last argument of findRequiredView names the field in the error raised when
 * an id is missing.
 */
package com.jalnemex.traveloracle.ui.auth;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.loginButton = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
        target.signupButton = finder.findRequiredView(source, R.id.signupButton, "field 'signupButton'");
        target.loadingScreen = finder.findRequiredView(source, R.id.loading_screen, "field 'loadingScreen'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views.
        target.loginButton = null;
        target.signupButton = null;
        target.loadingScreen = null;
    }
}
