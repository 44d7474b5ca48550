/*
 * Hosts a MedicalOrWorldLinksCountryFragment for one country and hands it the launching intent's
 * extras unchanged as arguments. The toolbar title is taken from the "SIMPLE_CONTENT_TITLE" extra.
 * checkBundle stores the "COUNTRY_ID_KEY" extra in countryId. The location menu action sends that
 * id on to RiskmapActivity.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.fragments.MedicalOrWorldLinksCountryFragment;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;

public class MedicalOrWorldLinksCountryActivity extends BaseToolbarCoordinatorActivity {

  private String countryId;

  @Override protected void activityCreated(final Bundle savedInstanceState) {

  }

  @Override
  protected Fragment getFragmentForContainer() {
    MedicalOrWorldLinksCountryFragment medicalOrWorldLinksCountryFragment = new MedicalOrWorldLinksCountryFragment();
    // Forwards the whole extras bundle, so the fragment sees every key the caller set, not just
    // the country id.
    medicalOrWorldLinksCountryFragment.setArguments(getIntent().getExtras());

    return medicalOrWorldLinksCountryFragment;
  }

  @Override protected String getToolbarTitle() {
    // An absent title extra yields an empty toolbar title instead of null.
    return getIntent().getExtras().getString("SIMPLE_CONTENT_TITLE", "");
  }

  @Override protected FragmentPagerAdapter getAdapterForViewPager() {
    return null;
  }

  @Override protected void checkBundle() {
    // countryId is read here only for the location action; the fragment gets the id through its
    // arguments instead.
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
      // Carries the stored id under the same key it arrived with; it is null if checkBundle never
      // ran or the extra was missing.
      bundle.putString("COUNTRY_ID_KEY", countryId);
      startActivityAnimated(RiskmapActivity.class, false, 0, bundle);

      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
