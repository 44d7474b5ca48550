/*
 * Shows the force-update layout, whose button opens this app's store listing using the package
 * name read at run time.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;

/**
 * Tells the user this version is no longer supported and opens the app's store page.
 */
public class ForceUpdateFragment extends BaseFragment {

    View updateButton;

    public ForceUpdateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_force_update, container, false);
        updateButton = rootView.findViewById(R.id.force_update_button);

        updateButton.setOnClickListener(view -> openStorePage());

        return rootView;
    }

    /**
     * The store app's page when a store app is there, the web page otherwise.
     */
    private void openStorePage() {
        // The package name is read at run time, so a build with a different application id opens
        // its own listing.
        String packageName = requireContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no app handles the store scheme, so a browser view
            // of the same listing is opened; if no browser exists either, this second start
            // throws.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
