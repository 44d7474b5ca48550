/*
 * Attaches CountryDiseasesFragment's single recycler view field from the inflated layout by id,
 * and clears it to null in unbind.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class CountryDiseasesFragment$$ViewBinder<T extends CountryDiseasesFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.realmRecyclerView = finder.castView(finder.findRequiredView(source, R.id.realm_recycler_view, "field 'realmRecyclerView'"), R.id.realm_recycler_view, "field 'realmRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.realmRecyclerView = null;
    }
}
