/*
 * Shows NoAccessFragment in a back-action-bar activity whose layouts inflate through the cobrand
 * factory, with the back button hidden and the openNoAccess hook overridden with an empty body.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class NoAccessActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set a LayoutInflater using the cobrand factory
        layoutInflater = getLayoutInflater().cloneInContext(this);
        // An inflater accepts a factory only once, so the factory goes on a fresh clone, and it is
        // set before super.onCreate runs.
        LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
        super.onCreate(savedInstanceState);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected Fragment getContainerFragment() {
        return new NoAccessFragment();
    }

    @Override
    protected void openNoAccess() {

    }
}
