/*
 * Lists subcategories for a country by creating a SubcategoryListFragment whose arguments are the
 * launching intent's extras, passed unchanged. The toolbar title is the "SIMPLE_CONTENT_TITLE"
 * extra. checkBundle stores the "COUNTRY_ID_KEY" extra in countryId. The location menu action then
 * uses that id to open RiskmapActivity on the same country.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.fragments.SubcategoryListFragment;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;

public class SubcategoryListActivity extends BaseToolbarCoordinatorActivity {

  private String countryId;

  @Override protected void activityCreated(final Bundle savedInstanceState) {

  }

  @Override
  protected Fragment getFragmentForContainer() {
    SubcategoryListFragment subcategoryListFragment = new SubcategoryListFragment();
    // Every extra the caller set reaches the fragment, including the country id and the title.
    subcategoryListFragment.setArguments(getIntent().getExtras());

    return subcategoryListFragment;
  }

  @Override protected String getToolbarTitle() {
    // Uses an empty string as the title when the extra is missing.
    return getIntent().getExtras().getString("SIMPLE_CONTENT_TITLE", "");
  }

  @Override protected FragmentPagerAdapter getAdapterForViewPager() {
    return null;
  }

  @Override protected void checkBundle() {
    // The only place countryId is assigned; the menu handler below depends on it.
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
      // Passes the stored id under the same key it arrived with; it is null if the extra was
      // absent.
      bundle.putString("COUNTRY_ID_KEY", countryId);
      startActivityAnimated(RiskmapActivity.class, false, 0, bundle);

      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
