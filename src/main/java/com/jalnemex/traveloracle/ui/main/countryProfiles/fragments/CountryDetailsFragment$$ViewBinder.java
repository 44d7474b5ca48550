/*
 * Attaches the four view fields of CountryDetailsFragment to views in an inflated layout, looking
 * each up by resource id, and detaches them in unbind. bind must run after inflation, which
 * ButterKnife.bind in onCreateView does. unbind sets every field back to null, so the fragment
 * keeps no views once its layout is gone.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class CountryDetailsFragment$$ViewBinder<T extends CountryDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description if the layout lacks the id.
        // castView then casts the found view to the field's declared type.
        target.countryName = finder.castView(finder.findRequiredView(source, R.id.country_name, "field 'countryName'"), R.id.country_name, "field 'countryName'");
        target.watchCheckbox = finder.castView(finder.findRequiredView(source, R.id.watch_checkbox, "field 'watchCheckbox'"), R.id.watch_checkbox, "field 'watchCheckbox'");
        target.alertRoundedView = finder.castView(finder.findRequiredView(source, R.id.alertNumber, "field 'alertRoundedView'"), R.id.alertNumber, "field 'alertRoundedView'");
        target.realmRecyclerView = finder.castView(finder.findRequiredView(source, R.id.realm_recycler_view, "field 'realmRecyclerView'"), R.id.realm_recycler_view, "field 'realmRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.countryName = null;
        target.watchCheckbox = null;
        target.alertRoundedView = null;
        target.realmRecyclerView = null;
    }
}
