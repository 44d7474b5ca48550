/*
 * Country search screen whose searchable content is a CountryListFragment of type LIST. It relies
 * wholly on its base class for setup, since activityCreated does nothing.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles;

import com.jalnemex.traveloracle.ui.base.BaseSearchToolbarActivity;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments.CountryListFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;

public class CountrySearchActivity extends BaseSearchToolbarActivity {

  @Override
  protected SearchableFragment getFragmentForContainer() {
    return CountryListFragment.newInstance(PagerFragmentTypes.LIST);
  }

  @Override protected void activityCreated() {
  }
}
