/*
 * Gson fills features from the outlines file. getFeatures never returns null: it creates and keeps
 * an empty list when the file has none.
 */
package com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The country outlines file: a GeoJSON-like feature collection, one feature per country.
 */
public class CbDao {

    private List<CbFeatures> features;

    public List<CbFeatures> getFeatures() {
        if (features == null) {
            features = new ArrayList<>();
        }
        return features;
    }
}
