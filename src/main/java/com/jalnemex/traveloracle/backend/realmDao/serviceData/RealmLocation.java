/*
 * Realm model of one recorded position: latitude and longitude in a row keyed by timestamp, plus
 * an optional ISO code string. The accessors read and write the fields directly.
 */
package com.jalnemex.traveloracle.backend.realmDao.serviceData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import javax.annotation.Nullable;

public class RealmLocation extends RealmObject{
    /**
     * Timestamp is the primary key, so a second location saved with the same timestamp collides
     * with the first.
     */
    @PrimaryKey
    private long timestamp;
    private double latitude;
    private double longitude;
    /**
     * isoCode may be null, while latitude and longitude are primitives and default to 0.0 when
     * unset.
     */
    @Nullable
    private String isoCode;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(@Nullable String isoCode) {
        this.isoCode = isoCode;
    }
}
