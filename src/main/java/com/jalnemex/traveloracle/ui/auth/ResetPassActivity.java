/*
 * Shows ResetPassFragment under the cobrand layout inflater and passes on the intent extras, such
 * as the email bundle sent by ForgotPassFragment, as the fragment's arguments.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.ui.base.SimpleBackActionBarActivity;

public class ResetPassActivity extends SimpleBackActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set a LayoutInflater using the cobrand factory
        layoutInflater = getLayoutInflater().cloneInContext(this);
        // Same inflater setup as the other cobranded screens: the factory goes on a fresh clone
        // before super.onCreate.
        LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment getContainerFragment() {
        ResetPassFragment fragment = new ResetPassFragment();
        // getExtras is null when the activity was started without extras, and the fragment then
        // gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void openConfirmAuth() {

    }

}
