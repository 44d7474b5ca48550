/*
 * A Realm model of one row of the medical list. It points at a doctor, history, medication or
 * vaccination row, so a single query and a single order cover all four kinds. Callers tell the
 * kind by which getter returns a non-null value.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One row of the medical list. It links exactly one of the four records; the others stay null.
 */
public class RealmMedicalItem extends RealmObject {
    /**
     * The item's own key, separate from the id of the record it links.
     */
    @PrimaryKey
    private String id;
    /**
     * Holds a link, not a copy: editing the linked doctor changes what this item shows, and
     * deleting the item leaves the doctor row in Realm.
     */
    private RealmMedicalDoctor doctor;
    private RealmMedicalHistory history;
    private RealmMedicalMedication medication;
    private RealmMedicalVaccination vaccination;

    public RealmMedicalItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmMedicalDoctor getDoctor() {
        return doctor;
    }

    /**
     * Setting a second kind does not clear the first one; the caller must keep exactly one link
     * set.
     */
    public void setDoctor(RealmMedicalDoctor doctor) {
        this.doctor = doctor;
    }

    public RealmMedicalHistory getHistory() {
        return history;
    }

    public void setHistory(RealmMedicalHistory history) {
        this.history = history;
    }

    public RealmMedicalMedication getMedication() {
        return medication;
    }

    public void setMedication(RealmMedicalMedication medication) {
        this.medication = medication;
    }

    public RealmMedicalVaccination getVaccination() {
        return vaccination;
    }

    public void setVaccination(RealmMedicalVaccination vaccination) {
        this.vaccination = vaccination;
    }
}
