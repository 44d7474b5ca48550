/*
 * Hosts a ForgotPassFragment in the shared back-action-bar screen and leaves the back button
 * visible.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class ForgotPassActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getContainerFragment() {
        return new ForgotPassFragment();
    }

    /**
     * Overridden with an empty body, so calling it here does nothing.
     */
    @Override
    protected void openConfirmAuth() {

    }
}
