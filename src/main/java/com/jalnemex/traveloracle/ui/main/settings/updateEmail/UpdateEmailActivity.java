/*
 * Hosts the change-email screen: the base toolbar activity shows UpdateEmailFragment in its
 * container under the change-email title, with empty bundle and creation hooks and no view-pager
 * adapter.
 */
package com.jalnemex.traveloracle.ui.main.settings.updateEmail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;

public class UpdateEmailActivity extends BaseToolbarRelativeActivity {
    @Override
    protected void checkBundle() {

    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected Fragment getFragmentForContainer() {
        return UpdateEmailFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.settings_change_email);
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }
}
