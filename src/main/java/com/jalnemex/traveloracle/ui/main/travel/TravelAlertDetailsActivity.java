package com.jalnemex.traveloracle.ui.main.travel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;
import com.jalnemex.traveloracle.ui.main.travel.fragments.TravelAlertDetailFragment;

public class TravelAlertDetailsActivity extends BaseToolbarRelativeActivity {

    private String alertId;

    private boolean showMap;

    @Override
    protected Fragment getFragmentForContainer() {
        return TravelAlertDetailFragment.newInstance(alertId);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.alert_details);
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void checkBundle() {
        // getExtras() returns null when there are no extras, which would throw here. A missing
        // ALERT_ID_KEY leaves alertId null.
        alertId = getIntent().getExtras().getString("ALERT_ID_KEY");
        // Defaults to true, so the map action appears unless the caller explicitly passes false.
        showMap = getIntent().getExtras().getBoolean("SHOW_MAP_IN_ALERT", true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (showMap) {
            // The location menu is inflated only when showMap is true. Otherwise the base menu
            // alone is used.
            getMenuInflater().inflate(R.menu.menu_location, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_location) {
            Bundle bundle = new Bundle();
            // The risk map receives the alert under the same ALERT_ID_KEY.
            bundle.putString("ALERT_ID_KEY", alertId);
            startActivityAnimated(RiskmapActivity.class, false, 0, bundle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
