/*
 * Shows a pager page listing countries stored in Realm, either every country or only watched ones.
 * The list is narrowed by a case-insensitive name search and by the shared persistent filter for
 * unread status and risk ratings. onCreateView reads the page type from the arguments, sets the
 * empty-state text and runs the first query. Later search changes and filter notifications re-run
 * the query and swap the new results into the single adapter. Tapping a row fetches and stores
 * that country's data, then opens the details screen while progress blocks interaction.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDetailsActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.adapters.CountryRecyclerViewAdapter;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterCountryListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.LoadingListener;
import com.jalnemex.traveloracle.utils.UpdateContent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an Observer of the filter singleton and as a LoadingListener whose progress calls go to
 * the base fragment.
 */
public class CountryListFragment extends SearchableFragment implements Observer, LoadingListener
{
    private PagerFragmentTypes fragmentType;
    private RealmRecyclerView realmRecyclerView;
    private CountryRecyclerViewAdapter adapter;
    public static final String KEY_FRAGMENT_TYPE = "KEY_FRAGMENT_TYPE";
    private CustomTextView emptyTextView;
    /**
     * Last search keyword passed to getCountries, kept so that a filter notification re-runs the
     * query with the same search; null means no name condition.
     */
    private String currentSearchTerm;

    /**
     * The page type goes into the arguments bundle so that it survives fragment recreation;
     * onCreateView reads it back under KEY_FRAGMENT_TYPE.
     */
    public static CountryListFragment newInstance(PagerFragmentTypes fragmentType)
    {
        CountryListFragment fragment = new CountryListFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_FRAGMENT_TYPE, fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so the singleton stops notifying this fragment
        // once it is destroyed.
        FilterCountryListPersistent.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FilterCountryListPersistent.getInstance().deleteObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must be set before updateEmptyText and getCountries, because both branch on the page
        // type.
        fragmentType = (PagerFragmentTypes) getArguments().getSerializable(KEY_FRAGMENT_TYPE);

        View view = inflater.inflate(R.layout.fragment_country_profile_list_watchlist, container, false);

        //set the text shown when there are no items
        realmRecyclerView = view.findViewById(R.id.realm_recycler_view);
        emptyTextView = realmRecyclerView.findViewById(R.id.empty_text_view);
        updateEmptyText();

        // If the fragment instance outlives its view, the existing adapter is attached to the new
        // recycler view, and setAdapter below only swaps its results.
        if (adapter != null)
        {
            realmRecyclerView.setAdapter(adapter);
        }

        // A null keyword means the first display has no name condition and only applies the
        // current filter.
        RealmResults<RealmCountryDao> realmResults = getCountries(null, FilterCountryListPersistent.getInstance().getCurrentFilter());
        if (realmResults != null)
        {
            setAdapter(realmResults);
        }

        return view;
    }

    private void updateEmptyText()
    {
        String emptyText = null;
        // A page type other than these three leaves the empty text as null.
        if (fragmentType.equals(PagerFragmentTypes.LIST))
        {
            emptyText = getString(R.string.no_items);
        }
        else if (fragmentType.equals(PagerFragmentTypes.COUNTRY_LIST))
        {
            emptyText = getString(R.string.no_countries);
        }
        else if (fragmentType.equals(PagerFragmentTypes.WATCHLIST))
        {
            emptyText = getString(R.string.no_watched_countries);
        }
        emptyTextView.setText(emptyText);
    }

    private void setAdapter(RealmResults<RealmCountryDao> realmResults)
    {
        // Only one adapter is ever created; later queries reuse it through updateRealmResults
        // instead of replacing it.
        if (adapter == null)//create the adapter on first use
        {
            adapter = new CountryRecyclerViewAdapter(this, getContext(), realmResults, this);

            realmRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener(isoCode -> openCountry(isoCode));
        }
        else
        {
            adapter.updateRealmResults(realmResults);
        }
    }

    private void openCountry(String isoCode)
    {
        // The stored record supplies the iso code and hash that are passed to getCountry.
        RealmCountryDao realmCountryDao = getCountry(isoCode);

        UpdateContent updateContent = new UpdateContent();

        //don't allow normal interaction
        showProgress();

        //get data to display
        updateContent.getCountry(realmCountryDao.getIsoCode(), realmCountryDao.getHash(), dataResponseBundled ->
        {
            //we got the response, now store it
            updateContent.setCountry(dataResponseBundled, updateContent.getGson(), false, false)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(b ->
            {
                //finished writing
                hideProgress();

                //can show content now
                Bundle bundle = IntentUtils.createBundleWithCountryId(isoCode);
                // Opens only after the write finishes, so the details screen can read the newly
                // stored data.
                startActivityAnimated(CountryDetailsActivity.class, false, 0, bundle);

            }, throwable ->
            {
                //failed to write data for some reason
                throwable.printStackTrace();
                // On a write failure the progress is cleared and an error is shown, and the
                // details screen is not opened.
                hideProgress();
                showServerError(getString(R.string.can_not_download_country));
            });
        }, () ->
        {
            //done
            //allow normal interaction with UI
            hideProgress();

            // This callback receives no response and writes nothing, so the details screen opens
            // on whatever data is already stored.
            Bundle bundle = IntentUtils.createBundleWithCountryId(isoCode);

            startActivityAnimated(CountryDetailsActivity.class, false, 0, bundle);
        });
    }

    private RealmCountryDao getCountry(String isoCode)
    {
        // Matches on the IsoCode field; findFirst yields null when no record matches.
        return getRealm().where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
    }

    private RealmResults<RealmCountryDao> getCountries(String searchKeyword, FilterObject filterObject)
    {
        // Stored even when null or empty, so update repeats exactly the last search.
        currentSearchTerm = searchKeyword;
        Realm realm = getRealm();
        // Callers treat a null result as "leave the adapter unchanged".
        if (realm == null) return null;

        RealmQuery<RealmCountryDao> realmQuery = null;

        // LIST and COUNTRY_LIST run the same query; they differ only in their empty text.
        if (fragmentType.equals(PagerFragmentTypes.LIST) || fragmentType.equals(PagerFragmentTypes.COUNTRY_LIST))
        {
            realmQuery = realm.where(RealmCountryDao.class);
        }
        else if (fragmentType.equals(PagerFragmentTypes.WATCHLIST))
        {
            realmQuery = realm.where(RealmCountryDao.class).equalTo("Watched", true);
        }

        // An empty keyword is treated the same as null, which adds no name condition.
        if (realmQuery != null && searchKeyword != null && !searchKeyword.isEmpty())
        {
            realmQuery.contains("CountryName", searchKeyword, Case.INSENSITIVE);
        }

        if(filterObject != null && realmQuery != null)
        {
            // Keeps only countries whose Read flag is false.
            if (filterObject.isUnread())
            {
                realmQuery.equalTo("Read", false);
            }

            //only keep the selected risk ratings
            if (!filterObject.isRiskAll())
            {
                // The group becomes an OR of the selected ratings, ANDed with the other
                // conditions. For example, with risk 2 and 4 selected it reads (RiskRating "2" OR
                // "4" OR "RANDOM"). With no rating selected it reduces to RiskRating "RANDOM"
                // alone.
                realmQuery.beginGroup();
                if (filterObject.isRisk1())
                {
                    realmQuery.equalTo("RiskRating", "1");
                    realmQuery.or();
                }

                if (filterObject.isRisk2())
                {
                    realmQuery.equalTo("RiskRating", "2");
                    realmQuery.or();
                }


                if (filterObject.isRisk3())
                {
                    realmQuery.equalTo("RiskRating", "3");
                    realmQuery.or();
                }


                if (filterObject.isRisk4())
                {
                    realmQuery.equalTo("RiskRating", "4");
                    realmQuery.or();
                }


                if (filterObject.isRisk5())
                {
                    realmQuery.equalTo("RiskRating", "5");
                    realmQuery.or();
                }

                //closes the trailing or()
                realmQuery.equalTo("RiskRating", "RANDOM");

                // The group closes only after the trailing or() has been completed by the extra
                // condition.
                realmQuery.endGroup();
            }
        }

        // Sorted by CountryName in ascending order.
        return realmQuery.sort("CountryName").findAll();
    }

    @Override
    public void onSearchChanged(String searchKeyword)
    {
        // Uses the newest keyword together with the filter that is current now.
        RealmResults<RealmCountryDao> realmResults = getCountries(searchKeyword, FilterCountryListPersistent.getInstance().getCurrentFilter());
        if (realmResults != null)
        {
            setAdapter(realmResults);
        }
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Keeps the last search term, so changing the filter does not clear the search.
        RealmResults<RealmCountryDao> realmResults = getCountries(currentSearchTerm, FilterCountryListPersistent.getInstance().getCurrentFilter());
        if (realmResults != null)
        {
            setAdapter(realmResults);
        }
    }

    /**
     * Public overrides that fulfil LoadingListener by delegating to the base fragment's progress
     * display.
     */
    @Override
    public void showProgress()
    {
        super.showProgress();
    }

    @Override
    public void hideProgress()
    {
        super.hideProgress();
    }
}
