/*
 * Hosts the emergency-assistance screen, showing EmergencyAssistanceFragment under its title with
 * no pager adapter and empty setup hooks. When started with the KEY_SOS_RUNNING extra set to true,
 * it also opens SosActivity on top.
 */
package com.jalnemex.traveloracle.ui.main.sos;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.sos.fragments.EmergencyAssistanceFragment;

public class EmergencyAssistanceActivity extends BaseToolbarRelativeActivity {

    @Override
    protected void checkBundle() {

    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void beginActivityCreation() {

    }

    @Override
    protected Fragment getFragmentForContainer() {
        return EmergencyAssistanceFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.emergency_assistance);
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The savedInstanceState check limits this to the first creation, so recreating the
        // activity, for example after rotation, does not open SosActivity again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("KEY_SOS_RUNNING", false)) {
            startActivity(new Intent(this, SosActivity.class));
        }
    }
}
