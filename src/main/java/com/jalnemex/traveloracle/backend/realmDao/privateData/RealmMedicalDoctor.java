/*
 * A Realm model of a doctor's contact card in the user's medical data. Every value is a plain
 * string that code sets and reads through accessors. A RealmMedicalItem links the card into the
 * medical list, so the card is not a list row itself.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A doctor of the medical profile. doctorId and userId keep the ids of the old SQLite record.
 */
public class RealmMedicalDoctor extends RealmObject {
    /**
     * Primary key: a second doctor with the same id cannot be inserted, and an update keyed by id
     * replaces this row.
     */
    @PrimaryKey
    private String id;
    /**
     * Kept apart from id, so Realm keys the row by id while these values are carried along
     * unchanged.
     */
    private String doctorId;
    private String userId;
    private String doctorName;
    private String doctorSpeciality;
    private String address;
    /**
     * The phone-like fields are strings, so leading zeros and a leading "+" survive. Nothing here
     * checks their format.
     */
    private String phone;
    private String mobile;
    private String pager;
    private String fax;
    /**
     * Stored as typed; nothing here checks that it is a valid address.
     */
    private String email;
    private String address2;
    private String city;
    private String state;
    private String country;

    /**
     * Every field starts as null on a new object, and a getter returns null for any field never
     * set, so display code must handle null.
     */
    public RealmMedicalDoctor() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorSpeciality() {
        return doctorSpeciality;
    }

    public void setDoctorSpeciality(String doctorSpeciality) {
        this.doctorSpeciality = doctorSpeciality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
