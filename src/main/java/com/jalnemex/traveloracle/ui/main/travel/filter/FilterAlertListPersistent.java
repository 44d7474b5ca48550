/*
 * Holds one process-wide alert-list filter behind a lazily created, synchronized singleton, and
 * lets observers watch it through java.util.Observable. Setting a filter notifies no one; callers
 * must call notifyFilterChanged, which marks the object changed first because notifyObservers does
 * nothing otherwise.
 */
package com.jalnemex.traveloracle.ui.main.travel.filter;

import java.util.Observable;

public class FilterAlertListPersistent extends Observable {
    private static FilterAlertListPersistent instance;

    FilterObject currentFilter;

    public static final synchronized FilterAlertListPersistent getInstance() {
        if (instance == null) {
            instance = new FilterAlertListPersistent();
        }
        return instance;
    }

    private FilterAlertListPersistent() {
        clearFilter();
    }

    public FilterObject getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(FilterObject currentFilter) {
        this.currentFilter = currentFilter;
    }

    public void notifyFilterChanged() {
        setChanged();
        notifyObservers();
    }

    public void clearFilter() {
        currentFilter = new FilterObject();
        currentFilter.setAll(true);
        currentFilter.setRiskAll(true);
    }

    /**
     * Checks only the two all flags that clearFilter sets; every other flag is ignored.
     */
    public boolean hasDefaultValues() {
        return getCurrentFilter().isAll()
                && currentFilter.isRiskAll();
    }
}
