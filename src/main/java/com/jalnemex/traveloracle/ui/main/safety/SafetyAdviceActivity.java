/*
 * Screen that lists safety advice topics under a toolbar. The base activity's setup hooks are left
 * empty; the activity only supplies the toolbar title, a SafetyAdviceListFragment for its
 * container and no view pager adapter. Its options menu adds an entry that opens
 * TravelAngelActivity.
 */
package com.jalnemex.traveloracle.ui.main.safety;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.safety.fragments.SafetyAdviceListFragment;
import com.jalnemex.traveloracle.ui.main.travelAngel.TravelAngelActivity;

public class SafetyAdviceActivity extends BaseToolbarCoordinatorActivity {

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void beginActivityCreation() {

    }

    @Override
    protected void checkBundle() {

    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.safety_advice);
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return new SafetyAdviceListFragment();
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        // Returning null means no view pager content is supplied; only the container fragment is
        // used.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_travel_angel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The travel angel action starts its activity, and the item is still passed to super so
        // the base class can handle its own items.
        if (item.getItemId() == R.id.action_travel_angel) {
            startActivityAnimated(TravelAngelActivity.class, false);
        }

        return super.onOptionsItemSelected(item);
    }
}
