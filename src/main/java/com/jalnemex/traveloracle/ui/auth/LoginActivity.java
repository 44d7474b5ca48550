/*
 * Hosts LoginFragment as the content of a back-action-bar activity and overrides openConfirmAuth
 * with an empty body, so that hook does nothing on this screen.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class LoginActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getContainerFragment() {
        return new LoginFragment();
    }

    @Override
    protected void openConfirmAuth() { }
}
