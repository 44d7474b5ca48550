/*
 * Shows the recent travel alerts for a single country in one fragment and lets the user filter
 * that list from the toolbar. The country comes from the launching intent. The filter lives in the
 * shared FilterAlertListPersistent singleton. It is reset when the activity is built, edited
 * through FilterHelper's dialog, and read back to pick the filter icon after every resume and
 * every change.
 */
package com.jalnemex.traveloracle.ui.main.travel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterAlertListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterHelper;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.ui.main.travel.fragments.TravelAlertsFragment;

public class RecentTravelAlertsActivity extends BaseToolbarCoordinatorActivity
    implements FilterHelper.FilterChangedListener {

    /**
     * Country whose recent alerts are listed. It is read from the COUNTRY_ID_KEY extra in
     * checkBundle and passed to the fragment, so it must be set before getFragmentForContainer
     * runs.
     */
    private String countryId;

    private FilterHelper filterHelper;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why setFilterIconAccordingly checks it
     * before changing the icon.
     */
    private MenuItem filterAction;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        filterAction = menu.findItem(R.id.action_filter);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_filter) {
            showFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return TravelAlertsFragment.newInstance(PagerFragmentTypes.RECENT_ALERTS, countryId, false);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.recent_alerts);
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        //Nothing to do here
    }

    @Override
    protected void checkBundle() {
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing key only leaves countryId null.
        countryId = getIntent().getExtras().getString("COUNTRY_ID_KEY");
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void beginActivityCreation() {
        // Resets the singleton shared with TravelAlertActivity, so every new instance starts from
        // the default filter and the plain icon.
        FilterAlertListPersistent.getInstance().clearFilter();
        filterHelper = new FilterHelper(this, false);
    }

    private void showFilter(){
        // Opens the dialog on the singleton's current filter; the result comes back through
        // onFilterChanged because this activity is passed as the listener.
        filterHelper.showFilterDialog(FilterAlertListPersistent.getInstance().getCurrentFilter(),
            this, false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the icon on every resume, so a filter changed while another screen used the
        // same singleton shows correctly here.
        setFilterIconAccordingly();
    }

    @Override
    public void onFilterChanged(FilterObject newFilter) {
        // newFilter itself is not read; the icon state comes from the singleton's hasDefaultValues
        // after it is notified.
        FilterAlertListPersistent.getInstance().notifyFilterChanged();
        setFilterIconAccordingly();
    }

    private void setFilterIconAccordingly() {
        if (filterAction != null) {
            // Default values give the plain filter icon, and any non-default filter gives the
            // selected icon, so an active filter stays visible.
            if (FilterAlertListPersistent.getInstance().hasDefaultValues()) {
                filterAction.setIcon(R.drawable.filter_action_icon);
            } else {
                filterAction.setIcon(R.drawable.filter_selected_icon);
            }
        }
    }
}
