/*
 * Hosts a SignupFragment in the simple back-action-bar activity; openConfirmAuth is overridden to
 * do nothing.
 */
package com.jalnemex.traveloracle.ui.auth;

import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class SignupActivity extends SimpleBackActionBarActivity {

    @Override protected Fragment getContainerFragment() {
        return new SignupFragment();
    }

    @Override protected void openConfirmAuth() {
    }
}
