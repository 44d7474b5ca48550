/*
 * Shows one country's details by passing the country id from the launching intent to a
 * CountryDetailsFragment, under a fixed toolbar title taken from a string resource. checkBundle
 * reads the "COUNTRY_ID_KEY" extra into countryId. Both the fragment factory and the location menu
 * action read that field, and the action opens RiskmapActivity for the same country.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.fragments.CountryDetailsFragment;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;

public class CountryDetailsActivity extends BaseToolbarRelativeActivity {

  private String countryId;

  @Override protected void activityCreated(final Bundle savedInstanceState) {

  }

  @Override
  protected Fragment getFragmentForContainer() {
    // Uses countryId as it stands at call time, so if checkBundle has not run yet the fragment
    // receives null.
    return CountryDetailsFragment.newInstance(countryId);
  }

  @Override protected String getToolbarTitle() {
    return getResources().getString(R.string.country_details);
  }

  @Override protected FragmentPagerAdapter getAdapterForViewPager() {
    // No pager adapter is supplied for this screen; its content is the single fragment above.
    return null;
  }

  @Override protected void checkBundle() {
    // The only place countryId is set; the location action later forwards this value unchanged.
    countryId = getIntent().getExtras().getString("COUNTRY_ID_KEY");
  }





  /**
   * ########
   * ########
   * Action Bar methods
   * ########
   * ########
   */

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    //Inflate new menu
    getMenuInflater().inflate(R.menu.menu_location, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();

    //Start RiskmapActivity with the id of the country we want to display in the bundle
    if (id == R.id.action_location) {
      Bundle bundle = new Bundle();
      // Reuses the same extra key that this screen was launched with, so the id travels under one
      // name across both activities.
      bundle.putString("COUNTRY_ID_KEY", countryId);
      startActivityAnimated(RiskmapActivity.class, false, 0, bundle);

      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
