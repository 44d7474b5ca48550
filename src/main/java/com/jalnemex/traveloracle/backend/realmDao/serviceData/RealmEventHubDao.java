/*
 * Holds one set of event hub credentials, a token, a uri and an expiry, read only through getters.
 */
package com.jalnemex.traveloracle.backend.realmDao.serviceData;

import java.io.Serializable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Event hub credentials as the token endpoint sends them. The schema is the one
 * RealmServiceMigration creates; the app keeps the copy in a file (Utils.saveEventHub), hence
 * Serializable. expirationDate is in milliseconds, compared with System.currentTimeMillis().
 */
public class RealmEventHubDao extends RealmObject implements Serializable {
    /**
     * The expiry is the primary key, so two credentials with the same expiry share one row.
     * Example: with System.currentTimeMillis() at 1000 and expirationDate at 900, the token has
     * expired.
     */
    @PrimaryKey
    private long expirationDate;
    private String token;
    private String uri;

    public RealmEventHubDao() {
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getToken() {
        return token;
    }

    public String getUri() {
        return uri;
    }
}
