/*
 * Shows account deletion as a single-container screen with a localized toolbar title; no pager is
 * used.
 */
package com.jalnemex.traveloracle.ui.main.settings.deleteAccount;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;

public class DeleteAccountActivity extends BaseToolbarRelativeActivity {

    @Override
    protected void checkBundle() {

    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected Fragment getFragmentForContainer() {
        // A new fragment is built each time the base activity asks for the container content.
        return DeleteAccountFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.delete_account);
    }
}
