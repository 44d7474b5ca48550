/*
 * Hosts a MaydaySettingsView built in code rather than inflated from a layout; the view itself
 * reads the stored settings and writes changes back.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.widgets.MaydaySettingsView;

/**
 * The OPTIONS page of the alert screen: the mayday switches (location, audio, images), loaded from
 * and stored to the private Realm by MaydaySettingsView.
 */
public class OptionsFragment extends BaseRealmPrivateFragment {

    public static OptionsFragment newInstance() {
        OptionsFragment fragment = new OptionsFragment();
        return fragment;
    }

    public OptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MaydaySettingsView maydaySettingsView = new MaydaySettingsView(requireContext());
        // Initialised before it is returned, so the switches show their stored values on first
        // draw and changes are saved as soon as they are made.
        maydaySettingsView.initFromDbAndSetListeners();
        return maydaySettingsView;
    }
}
