/*
 * Hosts a SimpleContentFragment, handing it the launching intent's extras unchanged. It reads the
 * toolbar title and an optional country id from those extras. When a country id is present, a
 * location menu item opens the risk map for that country.
 */
package com.jalnemex.traveloracle.ui.main.general;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.general.fragments.SimpleContentFragment;

public class SimpleContentActivity extends BaseToolbarCoordinatorActivity {

    private String countryId;


    @Override
    protected Fragment getFragmentForContainer() {
        SimpleContentFragment fragment = new SimpleContentFragment();
        // The fragment receives the launching extras directly, so content keys set by the caller
        // are available to it.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected String getToolbarTitle() {
        // An empty title is used when "SIMPLE_CONTENT_TITLE" is missing.
        return getIntent().getExtras().getString("SIMPLE_CONTENT_TITLE", "");
    }

    @Override
    protected void checkBundle() {
        // Null when no country was supplied, which hides the location item.
        countryId = getIntent().getExtras().getString("COUNTRY_ID_KEY");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The location item is inflated only for a known country. Both paths still defer to the
        // superclass.
        if (countryId != null) {
            getMenuInflater().inflate(R.menu.menu_location, menu);
            return super.onCreateOptionsMenu(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_location) {
            Bundle bundle = new Bundle();
            bundle.putString("COUNTRY_ID_KEY", countryId);
            // Starts the risk map scoped to this screen's country id.
            startActivityAnimated(RiskmapActivity.class, false, 0, bundle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
