/*
 * Shares one map filter across the process through a lazy, synchronized singleton that observers
 * can watch; replacing the filter stays silent until notifyFilterChanged runs.
 */
package com.jalnemex.traveloracle.ui.main.travel.filter;

import java.util.Observable;

public class FilterMapPersistent extends Observable {
    private static FilterMapPersistent instance;

    FilterObject currentFilter;

    public static final synchronized FilterMapPersistent getInstance() {
        if (instance == null) {
            instance = new FilterMapPersistent();
        }
        return instance;
    }

    private FilterMapPersistent() {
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

    /**
     * The default turns the risk overlay off and selects every risk level. hasDefaultValues tests
     * only the risk-all flag, so a filter with the overlay on still counts as default.
     */
    public void clearFilter() {
        currentFilter = new FilterObject();
        currentFilter.setRiskOverlay(false);
        currentFilter.setRiskAll(true);
    }

    public boolean hasDefaultValues() {
        return currentFilter.isRiskAll();
    }
}
