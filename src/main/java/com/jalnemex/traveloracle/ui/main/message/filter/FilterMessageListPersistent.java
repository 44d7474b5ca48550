/*
 * Holds one process-wide message-list filter and lets observers learn when it changes. Setting or
 * clearing the filter notifies no one, so callers update it first and then call
 * notifyFilterChanged. That call marks the Observable as changed, which is what lets
 * notifyObservers actually deliver.
 */
package com.jalnemex.traveloracle.ui.main.message.filter;

import com.jalnemex.traveloracle.ui.main.travel.filter.FilterObject;

import java.util.Observable;

public class FilterMessageListPersistent extends Observable {

    private static FilterMessageListPersistent instance;

    FilterObject currentFilter;

    /**
     * Creates the single instance on first use; synchronized so that two threads cannot each
     * create one.
     */
    public synchronized static final FilterMessageListPersistent getInstance() {
        if (instance == null)
            instance = new FilterMessageListPersistent();
        return instance;
    }

    private FilterMessageListPersistent() {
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
     * True only when both all-flags are set, as clearFilter leaves them.
     */
    public boolean hasDefaultValues() {
        return getCurrentFilter().isAll() && currentFilter.isRiskAll();
    }
}
