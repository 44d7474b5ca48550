/*
 * Hosts a ConfirmAuthFragment in the shared back-action-bar screen and hides the back button once
 * super.onCreate has run.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class ConfirmAuthActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected Fragment getContainerFragment() {
        return new ConfirmAuthFragment();
    }

    /**
     * Overridden with an empty body, so calling it on this screen does nothing.
     */
    @Override
    protected void openConfirmAuth() {

    }
}
