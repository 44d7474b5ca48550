/*
 * Lists the disease categories of one country. onCreateView reads the country id from the
 * "COUNTRY_ID_KEY" argument, inflates and binds the layout, and finds the country in Realm by
 * IsoCode. initList then hands that country's disease categories to a DiseasesAdapter on the
 * recycler view. The adapter also receives this fragment, the hosting activity cast to
 * BaseActivity and the country id, so the host must be a BaseActivity.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.adapters.DiseasesAdapter;

public class CountryDiseasesFragment extends BaseRealmDefaultFragment {

    private RealmCountryDao countryDao;
    private String countryId;

    // UI elements
    RealmRecyclerView realmRecyclerView;

    public CountryDiseasesFragment() {
    }

    /**
     * ------------------------------------- LIFECYCLE methods --------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must supply an arguments bundle with the country id under this key.
        countryId = getArguments().getString("COUNTRY_ID_KEY");
        View view = inflater.inflate(R.layout.fragment_country_diseases, container, false);
        ButterKnife.bind(this, view);
        // initList reads this record, so the lookup must come after binding and before initList.
        countryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", countryId).findFirst();
        initList();
        return view;
    }

    /**
     * ------------------------------- INIT methods --------------------------------------------
     */
    private void initList() {
        // The guard tests the general category list, yet the adapter below reads
        // getDiseaseCategories(), a separate list.
        if (countryDao.getCategories() == null) return;

        DiseasesAdapter adapter = new DiseasesAdapter(this,
                (BaseActivity) getActivity(),
                countryId,
                countryDao.getDiseaseCategories().where().findAll());
        realmRecyclerView.setAdapter(adapter);
    }
}
