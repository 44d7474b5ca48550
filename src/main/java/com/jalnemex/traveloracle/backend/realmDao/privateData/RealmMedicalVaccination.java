/*
 * A Realm model of one vaccination in the user's medical profile. It keeps the name, immunity,
 * date and renewal as strings set through setters, and a RealmMedicalItem links it into the
 * medical list.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vaccination of the medical profile. vaccHistoryId and userId keep the ids of the old SQLite
 * record.
 */
public class RealmMedicalVaccination extends RealmObject {
    /**
     * Primary key, so each vaccination needs a unique id.
     */
    @PrimaryKey
    private String id;
    private String vaccHistoryId;
    private String userId;
    private String vaccName;
    private String vaccImmunity;
    /**
     * vaccDate and vaccRenew are text, so Realm cannot compare them as dates to find a renewal
     * that is due; sorting on them compares characters.
     */
    private String vaccDate;
    private String vaccRenew;

    /**
     * Fields stay null until set, so the getters can return null.
     */
    public RealmMedicalVaccination() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVaccHistoryId(String vaccHistoryId) {
        this.vaccHistoryId = vaccHistoryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVaccName() {
        return vaccName;
    }

    public void setVaccName(String vaccName) {
        this.vaccName = vaccName;
    }

    public String getVaccImmunity() {
        return vaccImmunity;
    }

    public void setVaccImmunity(String vaccImmunity) {
        this.vaccImmunity = vaccImmunity;
    }

    public String getVaccDate() {
        return vaccDate;
    }

    public void setVaccDate(String vaccDate) {
        this.vaccDate = vaccDate;
    }

    public String getVaccRenew() {
        return vaccRenew;
    }

    public void setVaccRenew(String vaccRenew) {
        this.vaccRenew = vaccRenew;
    }
}
