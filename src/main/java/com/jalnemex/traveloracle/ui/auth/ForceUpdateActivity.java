/*
 * Shows a ForceUpdateFragment in the shared back-action-bar screen with the back button hidden,
 * inflating views through a cobrand-aware layout factory.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class ForceUpdateActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflater is cloned for this activity and given the cobrand factory before
        // super.onCreate, so the factory is already set for any inflation done there.
        layoutInflater = getLayoutInflater().cloneInContext(this);
        LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
        super.onCreate(savedInstanceState);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected Fragment getContainerFragment() {
        return new ForceUpdateFragment();
    }

    @Override
    protected void openForceUpdate() {

    }
}
