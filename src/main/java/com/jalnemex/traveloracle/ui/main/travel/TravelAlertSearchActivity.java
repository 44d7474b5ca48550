/*
 * Shows a search toolbar over a single TravelAlertsFragment of type LIST. The fragment is created
 * with its flag set to true, unlike the tab screen and the recent-alerts screen, which pass false.
 */
package com.jalnemex.traveloracle.ui.main.travel;

import android.view.Menu;

import com.jalnemex.traveloracle.ui.base.BaseSearchToolbarActivity;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.travel.fragments.TravelAlertsFragment;

public class TravelAlertSearchActivity extends BaseSearchToolbarActivity {

    @Override
    protected SearchableFragment getFragmentForContainer() {

        // The base class receives this fragment as a SearchableFragment.
        return TravelAlertsFragment.newInstance(PagerFragmentTypes.LIST, true);
    }

    @Override
    protected void activityCreated() {
        //nothing to do here
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


}
