/*
 * Country profile browser with two swipeable tabs, a country list and a watchlist, each a
 * CountryListFragment built by the nested SectionsPagerAdapter. The action bar opens
 * CountrySearchActivity, opens RiskmapActivity with an empty bundle, or shows a filter dialog. The
 * filter state lives in the FilterCountryListPersistent singleton. beginActivityCreation clears
 * it, showFilter opens the dialog with the current filter, and onFilterChanged notifies the
 * singleton. onFilterChanged then swaps the filter icon depending on whether the filter still
 * holds its default values.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments.CountryListFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterCountryListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterHelper;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;

public class CountryListActivity extends BaseToolbarCoordinatorActivity implements FilterHelper.FilterChangedListener {

  /**
   * Created in beginActivityCreation; showFilter needs it, so the filter action relies on that
   * method having run first.
   */
  private FilterHelper filterHelper;
  /**
   * Captured when the menu is inflated and null until then, which setFilterIconAccordingly checks
   * before touching it.
   */
  private MenuItem    filterAction;

  //ViewPager adapters
  private SectionsPagerAdapter sectionsPagerAdapter;

  @Override protected void activityCreated(final Bundle savedInstanceState) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  protected Fragment getFragmentForContainer() {
    // No single fragment is supplied; this screen provides its content through the pager adapter
    // below.
    return null;
  }

  @Override protected PagerAdapter getAdapterForViewPager() {
    // Builds a new adapter on every call and keeps the latest one in sectionsPagerAdapter.
    sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    return sectionsPagerAdapter;
  }

  @Override protected void checkBundle() {

  }

  @Override protected String getToolbarTitle() {
    return getResources().getString(R.string.country_profiles);
  }

  @Override protected void beginActivityCreation() {
    // Resets the shared filter whenever this runs, so a filter chosen on an earlier visit does not
    // carry over into this one.
    FilterCountryListPersistent.getInstance().clearFilter();

    //FilterHelper
    filterHelper = new FilterHelper(this, false);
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
    getMenuInflater().inflate(R.menu.menu_search_and_location, menu);

    //Get Filter action reference
    filterAction = menu.findItem(R.id.action_filter);

    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();

    //Start CountrySearchActivity
    if (id == R.id.action_search) {
      startActivityAnimated(CountrySearchActivity.class, false);
      return true;
    }

    //Start RiskmapActivity with an empty bundle
    else if (id == R.id.action_location) {
      // No COUNTRY_ID_KEY is added here, unlike the single-country screens that pass their own id.
      startActivityAnimated(RiskmapActivity.class, false, 0, new Bundle());
      return true;
    }

    //Show the filter dialog; changes come back through onFilterChanged
    else if (id == R.id.action_filter) {
      showFilter();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onFilterChanged(final FilterObject appliedFilter) {
    // The singleton is notified first, and the icon is then refreshed from the singleton's state.
    FilterCountryListPersistent.getInstance().notifyFilterChanged();

    setFilterIconAccordingly();
  }

  /**
   * For internal use. Sets up the country filter dialog with the filter persisted in
   * FilterCountryListPersistent and shows it.
   */
  private void showFilter() {
    filterHelper.showCountryFilterDialog(FilterCountryListPersistent.getInstance().getCurrentFilter(),
                                         this);
  }

  private void setFilterIconAccordingly() {
    // Skips the icon change if the menu has not been created yet.
    if (filterAction != null) {
      // Plain icon while the filter holds default values, highlighted icon as soon as any value
      // differs from the defaults.
      if (FilterCountryListPersistent.getInstance().hasDefaultValues()) {
        filterAction.setIcon(R.drawable.filter_action_icon);
      } else {
        filterAction.setIcon(R.drawable.filter_selected_icon);
      }
    }
  }


  /**
   * SectionsPagerAdapter class
   * A FragmentStatePagerAdapter that returns a fragment corresponding to
   * one of the sections/tabs/pages.
   */
  public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixes the tab order: position 0 is the country list and position 1 the watchlist, so
     * getCount returns 2.
     */
    private PagerFragmentTypes[] list = {PagerFragmentTypes.COUNTRY_LIST, PagerFragmentTypes.WATCHLIST};

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Builds a fresh fragment for the tab's type; a position outside 0..1 would throw on the
      // array index.
      return CountryListFragment.newInstance(list[position]);
    }

    @Override
    public int getCount() {
      return list.length;
    }

    @Override public CharSequence getPageTitle(int position) {
      // Each tab title is the string resource carried by that tab's type.
      return CountryListActivity.this.getResources().getString(list[position].getStringRes());
    }
  }
}
