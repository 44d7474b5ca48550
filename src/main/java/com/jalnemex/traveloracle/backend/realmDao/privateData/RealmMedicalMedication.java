/*
 * A Realm model of one medication in the user's medical profile. Every value is a free string set
 * and read through accessors, and a RealmMedicalItem links the medication into the medical list.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A medication of the medical profile. medicationId and userId keep the ids of the old SQLite
 * record.
 */
public class RealmMedicalMedication extends RealmObject {
    /**
     * Primary key, so each medication needs a unique id; an update keyed by id replaces this row.
     */
    @PrimaryKey
    private String id;
    /**
     * Kept apart from id, so Realm keys the row by id while these values are carried along
     * unchanged.
     */
    private String medicationId;
    private String userId;
    private String profileMedication;
    private String profileMethod;
    /**
     * Dose and frequency are free text, so "2 x 500 mg" and "500mg twice" both fit, and nothing
     * parses or converts units.
     */
    private String profileDose;
    private String profileFrequency;
    private String profilePurpose;
    private String profileNotes;

    /**
     * Fields stay null until set, and the getters return null for them, so display code must
     * handle null.
     */
    public RealmMedicalMedication() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedicationId(String medicationId) {
        this.medicationId = medicationId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileMedication() {
        return profileMedication;
    }

    public void setProfileMedication(String profileMedication) {
        this.profileMedication = profileMedication;
    }

    public String getProfileMethod() {
        return profileMethod;
    }

    public void setProfileMethod(String profileMethod) {
        this.profileMethod = profileMethod;
    }

    public String getProfileDose() {
        return profileDose;
    }

    public void setProfileDose(String profileDose) {
        this.profileDose = profileDose;
    }

    public String getProfileFrequency() {
        return profileFrequency;
    }

    public void setProfileFrequency(String profileFrequency) {
        this.profileFrequency = profileFrequency;
    }

    public String getProfilePurpose() {
        return profilePurpose;
    }

    public void setProfilePurpose(String profilePurpose) {
        this.profilePurpose = profilePurpose;
    }

    public String getProfileNotes() {
        return profileNotes;
    }

    public void setProfileNotes(String profileNotes) {
        this.profileNotes = profileNotes;
    }
}
