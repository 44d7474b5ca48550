/*
 * Hosts the main travel-alert screen: three tabs (alert list, watchlist, tagged) that share one
 * filter, plus a search entry in the toolbar. When launched from a push notification, it jumps to
 * the second tab and fetches the pushed alert from the backend. It then stores the alert in the
 * Realm database and opens its detail screen, with progress shown along the way. The push id is
 * read in checkBundle and used in activityCreated on first creation only. The chain then runs
 * through the Retrofit callback, the Rx save and a delayed openAlert.
 */
package com.jalnemex.traveloracle.ui.main.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.sos.EmergencyAssistanceActivity;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterAlertListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterHelper;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.ui.main.travel.fragments.TravelAlertsFragment;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelAlertActivity extends BaseToolbarCoordinatorActivity
    implements FilterHelper.FilterChangedListener {


    private MenuItem filterAction;

    /**
     * Alert id from a push notification. Null means the activity was not opened from a push; an
     * empty string means the tab switch happens without any fetch.
     */
    private String alertIdFromPush;

    private FilterHelper filterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on a fresh creation; after a restore the bundle is non-null, so the emergency
        // screen is not opened a second time.
        if (savedInstanceState == null) {
            // KEY_SOS_SHOW defaults to false when absent; when true, the emergency assistance
            // screen opens on top of this one.
            if (getIntent().getBooleanExtra("KEY_SOS_SHOW", false)) {
                startActivity(new Intent(this, EmergencyAssistanceActivity.class));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter_and_search, menu);
        filterAction = menu.findItem(R.id.action_filter);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            showFilter();
            return true;
        }
        if (id == R.id.action_search) {
            startActivityAnimated(TravelAlertSearchActivity.class, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        // Builds a new adapter on each call, backed by the support fragment manager.
        return new SectionsPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_activity_travel_news_and_alerts);
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        // Relies on checkBundle having already filled alertIdFromPush; a restored activity skips
        // this block, so a push is handled only once.
        if (savedInstanceState == null && alertIdFromPush != null) {
            // Posted so the switch runs after the pager is laid out. Index 1 is WATCHLIST in the
            // adapter's list, and false skips the scroll animation.
            getViewPager().post(() -> getViewPager().setCurrentItem(1, false));

            if (!alertIdFromPush.isEmpty()) {
                showProgress();
                updateAlert(alertIdFromPush);
                // Hides the progress after 30 seconds even if neither the request nor the database
                // save ever reports back.
                getViewPager().postDelayed(this::hideProgress, 30000L);
            }
        }
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return null;
    }

    @Override
    protected void checkBundle() {
        // Without the key, alertIdFromPush stays null; a key with an empty value still triggers
        // the tab switch in activityCreated.
        if (getIntent().hasExtra("PUSH_NOTIFICATION_ALERT_ID")) {
            alertIdFromPush = getIntent().getStringExtra("PUSH_NOTIFICATION_ALERT_ID");
        }
    }

    @Override
    protected void beginActivityCreation() {
        // Resets the shared filter singleton, so each new instance starts from default values and
        // the plain filter icon.
        FilterAlertListPersistent.getInstance().clearFilter();
        filterHelper = new FilterHelper(this, false);
    }

    private void showFilter(){
        filterHelper.showFilterDialog(FilterAlertListPersistent.getInstance().getCurrentFilter(),
            this, false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        setFilterIconAccordingly();
    }

    @Override
    public void onFilterChanged(FilterObject newFilter) {
        FilterAlertListPersistent.getInstance().notifyFilterChanged();
        setFilterIconAccordingly();
    }

    private void setFilterIconAccordingly() {
        if (filterAction != null) {
            if (FilterAlertListPersistent.getInstance().hasDefaultValues()) {
                filterAction.setIcon(R.drawable.filter_action_icon);
            } else {
                filterAction.setIcon(R.drawable.filter_selected_icon);
            }
        }
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Tab order: position indexes this array, so reordering it changes which tab
         * activityCreated selects with index 1.
         */
        private PagerFragmentTypes [] list = {
            PagerFragmentTypes.ALERT_LIST,
            PagerFragmentTypes.WATCHLIST,
            PagerFragmentTypes.TAGGED
        };
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position runs from 0 to 2, matching getCount; every tab gets a fresh fragment with
            // the flag false.
            return TravelAlertsFragment.newInstance(list[position], false);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(list[position].getStringRes());
        }
    }

    private void updateAlert(String id) {
        Context context = TravelOracleApplication.getAppContext();
        TravelRestClient client = new TravelRestClient();
        // Last stored update date, or null if none was saved; it is forwarded with the request.
        String lastDateUpdate =
            SharedPrefUtil.readPreferences(context, "KEY_LAST_DATE", null);
        // Overwrites the stored PUSH_NOTIFICATION_ALERT_ID preference with null before the request
        // is sent.
        SharedPrefUtil.savePreferences(context, "PUSH_NOTIFICATION_ALERT_ID", null);

        // Sends the user id, last update date, policy number and alert id. getLoginData is
        // dereferenced directly, so login data must exist at this point.
        client.getAppDataAlert(AuthUtils.getInstance().getUserId(context),
            lastDateUpdate, AuthUtils.getInstance().getLoginData(context).getPolicyNumber(), id,
            new Callback<ResponseAppData>() {
            @Override
            public void onResponse(Call<ResponseAppData> call,
                Response<ResponseAppData> response) {
                // Only a successful HTTP status moves on to saving. An error status or onFailure
                // just hides the progress, leaving the user on the watchlist tab.
                if (response.isSuccessful()) {
                    saveDataInDbAndContinue(response.body());
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseAppData> call, Throwable ignored) {
                hideProgress();
            }
        }, null);
    }

    private void saveDataInDbAndContinue(ResponseAppData response) {

        Utils.updateOrSaveinDb(response, getApplicationContext())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            // Waits 1000 ms after the save before hiding the progress and opening the alert.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    openAlert();
                }
            }, 1000L);
        }, throwable -> {
            // A failed save only hides the progress, and openAlert is never reached.
            hideProgress();
        });

    }

    final void openAlert() {
        // Opens a Realm instance just for this lookup; it is closed at the end whether or not the
        // alert was found.
        Realm realmDefaultInstance = Utils.createRealmDefaultInstance(this);
        RealmAlertDao alert =
            realmDefaultInstance.where(RealmAlertDao.class).equalTo("ID", alertIdFromPush)
                .findFirst();
        // The detail screen opens only if the saved data holds an alert whose ID equals the pushed
        // id; otherwise the user stays on the tabs.
        if(alert != null){
            startActivityAnimated(TravelAlertDetailsActivity.class, false, 0,
                IntentUtils.createBundleWithAlertId(alertIdFromPush), false);
        }
        realmDefaultInstance.close();
    }

}
