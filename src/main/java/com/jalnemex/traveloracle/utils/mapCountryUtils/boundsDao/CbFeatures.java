/*
 * Gson fills both fields, which have no setters. geometry may be null, so callers check it, as the
 * parser does.
 */
package com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao;

/**
 * One country: its ISO 3166 alpha-2 code as id (as RealmCountryDao.IsoCode) and its outline.
 */
public class CbFeatures {

    private String id;
    private CbGeometry geometry;

    public String getId() {
        return id;
    }

    public CbGeometry getGeometry() {
        return geometry;
    }
}
