package com.jalnemex.traveloracle.ui.base.fragments;

/**
 * Use to implement searching features
 */

public abstract class SearchableFragment extends BaseRealmDefaultFragment {
    /**
     * Method to update search filters based on query change
     * @param query filter query
     */
    public abstract void onSearchChanged(String query);
}
