/*
 * Keeps a single shared country-list filter. It is created lazily under a synchronized getInstance
 * and starts with all types and all risk levels selected.
 */
package com.jalnemex.traveloracle.ui.main.travel.filter;

import java.util.Observable;

public class FilterCountryListPersistent extends Observable {
    private static FilterCountryListPersistent instance;

    FilterObject currentFilter;

    public static final synchronized FilterCountryListPersistent getInstance() {
        if (instance == null) {
            instance = new FilterCountryListPersistent();
        }
        return instance;
    }

    private FilterCountryListPersistent() {
        clearFilter();
    }

    public FilterObject getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(FilterObject currentFilter) {
        this.currentFilter = currentFilter;
    }

    /**
     * setChanged must come before notifyObservers, since Observable skips notification while the
     * changed flag is clear; setCurrentFilter alone never reaches observers.
     */
    public void notifyFilterChanged() {
        setChanged();
        notifyObservers();
    }

    public void clearFilter() {
        currentFilter = new FilterObject();
        currentFilter.setAll(true);
        currentFilter.setRiskAll(true);
    }

    public boolean hasDefaultValues() {
        return getCurrentFilter().isAll()
                && currentFilter.isRiskAll();
    }
}
