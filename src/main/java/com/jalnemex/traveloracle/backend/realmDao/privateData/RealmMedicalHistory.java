/*
 * A Realm model of one medical history entry. All its values are free strings that code sets and
 * reads through accessors, and a RealmMedicalItem links the entry into the medical list.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An entry of the medical history. historyId and userId keep the ids of the old SQLite record.
 */
public class RealmMedicalHistory extends RealmObject {
    /**
     * Primary key, so each history entry needs its own unique id.
     */
    @PrimaryKey
    private String id;
    private String historyId;
    private String userId;
    private String medicalType;
    private String medicalDescription;
    /**
     * Text, not a date: Realm cannot filter by date range on it, and sorting compares characters,
     * e.g. "10/1" sorts before "9/1".
     */
    private String medicalDate;
    private String medicalHospital;
    private String medicalSurgeon;
    private String medicalLocation;
    /**
     * Also text, so Realm cannot sum or compare the length of a stay as a number.
     */
    private String medicalStay;
    private String medicalNotes;

    /**
     * Fields stay null until set, and the getters return null for them, so display code must
     * handle null.
     */
    public RealmMedicalHistory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(String medicalType) {
        this.medicalType = medicalType;
    }

    public String getMedicalDescription() {
        return medicalDescription;
    }

    public void setMedicalDescription(String medicalDescription) {
        this.medicalDescription = medicalDescription;
    }

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getMedicalHospital() {
        return medicalHospital;
    }

    public void setMedicalHospital(String medicalHospital) {
        this.medicalHospital = medicalHospital;
    }

    public String getMedicalSurgeon() {
        return medicalSurgeon;
    }

    public void setMedicalSurgeon(String medicalSurgeon) {
        this.medicalSurgeon = medicalSurgeon;
    }

    public void setMedicalLocation(String medicalLocation) {
        this.medicalLocation = medicalLocation;
    }

    public String getMedicalStay() {
        return medicalStay;
    }

    public void setMedicalStay(String medicalStay) {
        this.medicalStay = medicalStay;
    }

    public String getMedicalNotes() {
        return medicalNotes;
    }

    public void setMedicalNotes(String medicalNotes) {
        this.medicalNotes = medicalNotes;
    }
}
