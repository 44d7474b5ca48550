/*
 * Realm-stored alert about one country or a region. It holds texts, a rating, coordinates and a
 * date kept as strings, a link to its RealmCountryDao, and per-user Tagged and Read flags.
 * getMessageText joins several of these fields into one line of display text.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmAlertDao extends RealmObject {
    private String ID;
    private String Type;
    private String CountryCode;
    private String CountryName;
    private String ShortDescription;
    private String Text;
    private String Date;
    private String Latitude;
    private String Longitude;
    private String Rating;
    /**
     * A link to the stored country object, kept beside the plain CountryCode and CountryName
     * copies; it can be null when unset.
     */
    private RealmCountryDao alertCountry;
    /**
     * New alerts start untagged and unread, since boolean fields default to false.
     */
    private boolean Tagged;
    private boolean Read;
    // country list of a region alert
    private RealmList<RealmString> CountryList;

    public RealmAlertDao() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String alertType) {
        Type = alertType;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String country) {
        CountryName = country;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public RealmCountryDao getAlertCountry() {
        return alertCountry;
    }

    public void setAlertCountry(RealmCountryDao alertCountry) {
        this.alertCountry = alertCountry;
    }

    public boolean isTagged() {
        return Tagged;
    }

    public void setTagged(boolean tagged) {
        Tagged = tagged;
    }

    public boolean isRead() {
        return Read;
    }

    public void setRead(boolean read) {
        Read = read;
    }

    public RealmList<RealmString> getCountryList() {
        return CountryList;
    }

    public void setCountryList(RealmList<RealmString> countryList) {
        CountryList = countryList;
    }

    /**
     * Joins rating, country name, short description and text with " - " after a fixed prefix.
     * Rating "3", country "Chile", description "Quake" and text "Stay indoors" give "Incident
     * level 3 - Chile - Quake - Stay indoors". A null field prints as "null".
     */
    public String getMessageText(){
        return "Incident level "+this.getRating()+" - "+this.getCountryName()+" - "+this.getShortDescription()+" - "+ this.getText();
    }
}
