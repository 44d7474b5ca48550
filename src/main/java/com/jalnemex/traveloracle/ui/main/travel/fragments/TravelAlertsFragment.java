/*
 * Shows travel alerts stored in Realm, picking the query by the pager type in its arguments and
 * narrowing it by a search term and by the shared alert filter. The fragment observes the filter
 * singleton from onCreate to onDestroy, so each filter change re-runs the query with the last
 * search term and gives the new results to the same adapter. Only the non-search alert list offers
 * pull-to-refresh. A refresh fetches app data over REST, translates it on a background thread,
 * saves it to the database and stops the spinner on the main thread, and taps on alerts are
 * ignored while it runs.
 */
package com.jalnemex.traveloracle.ui.main.travel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.ui.main.travel.adapters.TravelAlertsAdapter;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterAlertListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.LoadingListener;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.translation.Translator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelAlertsFragment extends SearchableFragment implements Observer, LoadingListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String KEY_FRAGMENT_TYPE = "KEY_FRAGMENT_TYPE";
    public static final String KEY_SEARCH_FRAGMENT = "KEY_SEARCH_FRAGMENT";

    /**
     * Read from the arguments in onCreateView; it chooses the layout behaviour, the empty message
     * and the Realm query.
     */
    private PagerFragmentTypes fragmentType;

    private RealmRecyclerView realmRecyclerView;
    private TravelAlertsAdapter adapter;
    private CustomTextView emptyTextView;

    SwipeRefreshLayout swipeRefreshLayout;
    private Animation mShrinkAnimation;
    private TextView pullToRefresh;

    /**
     * Set to false when a refresh starts and back to true when the request fails or the save
     * finishes, so alert details cannot be opened mid-refresh.
     */
    private boolean canOpen = true;
    private boolean searchFragment;
    /**
     * Stored by getAlerts so a filter change can re-apply the last search.
     */
    private String currentSearchTerm;
    /**
     * Used only by the RECENT_ALERTS query.
     */
    private String countryId;

    /**
     * Same as the three-argument factory with no country id.
     */
    public static TravelAlertsFragment newInstance(PagerFragmentTypes types, boolean isSearch) {
        return newInstance(types, null, isSearch);
    }

    /**
     * Values go into the fragment arguments, so they are still there when the system recreates the
     * fragment.
     */
    public static TravelAlertsFragment newInstance(PagerFragmentTypes types, String countryId, boolean isSearch) {

        TravelAlertsFragment fragment = new TravelAlertsFragment();

        Bundle bund = new Bundle();
        bund.putSerializable(KEY_FRAGMENT_TYPE, types);
        bund.putSerializable(KEY_SEARCH_FRAGMENT, isSearch);
        bund.putSerializable("COUNTRY_ID_KEY", countryId);
        fragment.setArguments(bund);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy so the singleton stops calling this fragment
        // once it is gone.
        FilterAlertListPersistent.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FilterAlertListPersistent.getInstance().deleteObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentType = (PagerFragmentTypes) getArguments().getSerializable(KEY_FRAGMENT_TYPE);
        countryId = getArguments().getString("COUNTRY_ID_KEY");
        searchFragment = getArguments().getBoolean(KEY_SEARCH_FRAGMENT);

        // Search mode and list mode use different layouts.
        View view = inflater.inflate(searchFragment ? R.layout.fragment_search_travel_alerts_list : R.layout.fragment_travel_alerts_list, container, false);

        pullToRefresh = view.findViewById(R.id.pull_down_hind);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        // Refresh is offered only for the non-search ALERT_LIST; the null checks cover layouts
        // where findViewById finds no such views.
        if (searchFragment || !fragmentType.equals(PagerFragmentTypes.ALERT_LIST)) {

            if (pullToRefresh != null)
                pullToRefresh.setVisibility(View.GONE);
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.setEnabled(false);

        } else {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner stays on until a response, failure or successful save turns it
                    // off.
                    swipeRefreshLayout.setRefreshing(true);
                    updateAlert();
                }
            });
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            pullToRefresh.setVisibility(View.VISIBLE);
            mShrinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
            mShrinkAnimation.setAnimationListener(animationShrinkListener);
            // After 3 seconds the hint starts shrinking, and the listener hides it when the
            // animation ends.
            pullToRefresh.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.startAnimation(mShrinkAnimation);
                }
            }, 3000);

        }


        realmRecyclerView = view.findViewById(R.id.realm_recycler_view);
        // The empty view is looked up inside the recycler view, not in the root view.
        emptyTextView = realmRecyclerView.findViewById(R.id.empty_text_view);

        updateEmptyText();

        // Starts with no search term but the current filter; a null result means no Realm was
        // available, and then no adapter is set.
        RealmResults<RealmAlertDao> alerts = getAlerts(null, FilterAlertListPersistent.getInstance().getCurrentFilter());

        if (alerts != null) {

            setAdapter(alerts);

        }

        return view;
    }


    /**
     * Hides the hint at the end of the shrink so it does not return to full size when the
     * animation finishes.
     */
    private Animation.AnimationListener animationShrinkListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            pullToRefresh.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        final Handler handler = new Handler();

        // Redraws rows through the adapter; does nothing when no adapter was created.
        handler.postAtTime(()-> {

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }, 12000);
    }

    /**
     * The first call builds the adapter and its click handler; later calls only hand the new
     * results to the existing adapter.
     */
    private void setAdapter(RealmResults<RealmAlertDao> resultList) {

        if (adapter == null) {

            adapter = new TravelAlertsAdapter(this, getContext(), resultList, this);
            realmRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener(id -> {

                // Taps during a refresh are dropped rather than queued.
                if (canOpen) {
                    Bundle bund = IntentUtils.createBundleWithAlertId(id);

                    startActivityAnimated(TravelAlertDetailsActivity.class, false, 0, bund);
                }

            });


        } else {

            adapter.updateRealmResults(resultList);

        }

    }

    /**
     * Maps each pager type to its empty-list message; any other type sets null text.
     */
    private void updateEmptyText() {
        String emptyString = null;

        if (fragmentType.equals(PagerFragmentTypes.LIST)) {

            emptyString = getString(R.string.no_items);

        } else if (fragmentType.equals(PagerFragmentTypes.ALERT_LIST)) {

            emptyString = getString(R.string.no_alerts);

        } else if (fragmentType.equals(PagerFragmentTypes.WATCHLIST)) {

            emptyString = getString(R.string.no_watched_countries);

        } else if (fragmentType.equals(PagerFragmentTypes.TAGGED)) {

            emptyString = getString(R.string.no_tagged_alerts);

        } else if (fragmentType.equals(PagerFragmentTypes.RECENT_ALERTS)) {

            emptyString = getString(R.string.no_recent_alerts);

        }
        emptyTextView.setText(emptyString);
    }

    /**
     * Records the search term before the Realm check, so it is kept even when null is returned.
     */
    private RealmResults<RealmAlertDao> getAlerts(String search, FilterObject filter) {
        currentSearchTerm = search;

        Realm realm = getRealm();
        if (realm == null) {
            return null;
        }

        RealmQuery<RealmAlertDao> query = null;

        if (fragmentType.equals(PagerFragmentTypes.LIST)) {

            query = realm.where(RealmAlertDao.class);

        } else if (fragmentType.equals(PagerFragmentTypes.ALERT_LIST)) {

            query = realm.where(RealmAlertDao.class);

        } else if (fragmentType.equals(PagerFragmentTypes.WATCHLIST)) {

            // Watchlist alerts are those whose linked country has Watched set.
            query = realm.where(RealmAlertDao.class).equalTo("alertCountry.Watched", true);

        } else if (fragmentType.equals(PagerFragmentTypes.TAGGED)) {

            query = realm.where(RealmAlertDao.class).equalTo("Tagged", true);

        }else if(fragmentType.equals(PagerFragmentTypes.RECENT_ALERTS)) {

            // Recent alerts are those whose CountryList contains a value equal to countryId.
            query = realm.where(RealmAlertDao.class).equalTo("CountryList.val", countryId);
        }

        // A null or empty term adds no condition; otherwise CountryName must contain it, ignoring
        // case.
        if (search != null && !search.isEmpty()) {

            query.contains("CountryName", search, Case.INSENSITIVE);
        }

        if (filter != null) {
            // Unread filter keeps only alerts with Read false.
            if (filter.isUnread()) {

                query.equalTo("Read", false);
            }
            // Each checked level adds an equality and an or, so checking risk 1 and 3 gives
            // (Rating = 1 OR Rating = 3 OR Rating = RANDOM).
            if (!filter.isRiskAll()) {

                query.beginGroup();

                if (filter.isRisk1()) {

                    query.equalTo("Rating", "1");
                    query.or();
                }
                if (filter.isRisk2()) {

                    query.equalTo("Rating", "2");
                    query.or();
                }
                if (filter.isRisk3()) {

                    query.equalTo("Rating", "3");
                    query.or();
                }
                if (filter.isRisk4()) {

                    query.equalTo("Rating", "4");
                    query.or();
                }

                // closes the trailing or() so the group is always valid
                query.equalTo("Rating", "RANDOM");

                query.endGroup();

            }
        }
        // Results are sorted newest first by Date.
        return query.sort("Date", Sort.DESCENDING).findAll();
    }

    @Override
    public void onSearchChanged(String search) {
        // A new search keeps the current filter.
        setAdapter(getAlerts(search, FilterAlertListPersistent.getInstance().getCurrentFilter()));
    }

    @Override
    public void update(Observable observable, Object o) {
        // Called by the filter singleton on a change; re-queries with the stored search term.
        setAdapter(getAlerts(currentSearchTerm, FilterAlertListPersistent.getInstance().getCurrentFilter()));
    }

    /**
     * Sends the last saved date and any pending push alert id to the server.
     */
    private void updateAlert() {
        Context context = TravelOracleApplication.getAppContext();
        TravelRestClient travelRestClient = new TravelRestClient();
        String date = SharedPrefUtil.readPreferences(context, "KEY_LAST_DATE", null);
        String push_alert_id = SharedPrefUtil.readPreferences(context, "PUSH_NOTIFICATION_ALERT_ID", null);
        // The push alert id is cleared before the request, so it is sent with one refresh only.
        SharedPrefUtil.savePreferences(context, "PUSH_NOTIFICATION_ALERT_ID", null);

        canOpen = false;
        travelRestClient.getAppDataAlert(AuthUtils.getInstance().getUserId(context), date, AuthUtils.getInstance().getLoginData(context).getPolicyNumber(), push_alert_id, new Callback<ResponseAppData>() {
            @Override
            public void onResponse(Call<ResponseAppData> call, Response<ResponseAppData> response) {
                // On a failed status or a network failure, opening and the spinner are reset here;
                // on success both are left to saveDataInDbAndContinue.
                if (response.isSuccessful()) {
                    responseGot(response.body());
                } else {
                    canOpen = true;
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<ResponseAppData> call, Throwable t) {
                canOpen = true;
                swipeRefreshLayout.setRefreshing(false);
            }
        }, null);

    }

    private void responseGot(ResponseAppData body) {


        // Translation runs on a new thread; its callback saves the result and returns null because
        // the callback must return a value.
        new Thread(() -> new Translator().translate(body, TravelOracleApplication.getAppContext(), responseAppData -> {
            saveDataInDbAndContinue(responseAppData);
            return null;
        })).start();


    }

    private void saveDataInDbAndContinue(ResponseAppData data) {

        // observeOn moves the result to the main thread before canOpen and the spinner are
        // changed.
        Utils.updateOrSaveinDb(data, getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    canOpen = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is stopped 50 ms later, and only when the save reported
                            // true.
                            if (success)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 50);

                }, error -> {

                    canOpen = true;

                });

    }

    /**
     * Uses the application context from the application class instead of the fragment's context.
     */
    private Context getApplicationContext() {
        return TravelOracleApplication.getAppContext();
    }

    /**
     * LoadingListener calls are passed straight to the base fragment.
     */
    @Override
    public void showProgress() {

        super.showProgress();

    }

    @Override
    public void hideProgress() {
        super.hideProgress();

    }
}
