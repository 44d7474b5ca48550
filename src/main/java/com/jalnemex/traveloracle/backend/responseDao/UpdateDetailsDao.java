/*
 * Bundles the user details to update, each given positionally to the constructor and then readable
 * and replaceable through a getter and setter per field.
 */
package com.jalnemex.traveloracle.backend.responseDao;

public class UpdateDetailsDao {

    private String userid;
    private String firstname;
    private String lastname;
    /**
     * detailMobile and countryPhoneNumber are separate strings; nothing here combines them.
     */
    private String detailMobile;
    private String countryPhoneNumber;
    /**
     * The only primitive field, so it cannot be null, and a caller must pass some int even when no
     * work location applies.
     */
    private int workLocationId;
    private String homeCountryISO;

    /**
     * Six of the seven parameters are Strings in a fixed order, userid, firstname, lastname,
     * detailMobile, countryPhoneNumber and then homeCountryISO after the int, so swapped arguments
     * compile without error.
     */
    public UpdateDetailsDao(String userid, String firstname, String lastname, String detailMobile, String countryPhoneNumber, int workLocationId, String homeCountryISO) {
        this.userid = userid;
        this.firstname = firstname;
        this.lastname = lastname;
        this.detailMobile = detailMobile;
        this.countryPhoneNumber = countryPhoneNumber;
        this.workLocationId = workLocationId;
        this.homeCountryISO = homeCountryISO;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getDetailMobile() {
        return detailMobile;
    }

    public void setDetailMobile(String detailMobile) {
        this.detailMobile = detailMobile;
    }

    public String getCountryPhoneNumber() {
        return countryPhoneNumber;
    }

    public void setCountryPhoneNumber(String countryPhoneNumber) {
        this.countryPhoneNumber = countryPhoneNumber;
    }

    public int getWorkLocationId() {
        return workLocationId;
    }

    public void setWorkLocationId(int workLocationId) {
        this.workLocationId = workLocationId;
    }

    public String getHomeCountryISO() {
        return homeCountryISO;
    }

    public void setHomeCountryISO(String homeCountryISO) {
        this.homeCountryISO = homeCountryISO;
    }
}
