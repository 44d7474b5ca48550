/*
 * Holds one alert record: its id and type, the country by code and name, a short description and
 * full text, a date, coordinates, a rating and a list of country strings. Every value except the
 * list is a String, so dates, coordinates and ratings are kept as text, and any parsing or range
 * checks happen in callers.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import java.util.List;

public class ResponseAlertDao {
    private String ID;
    private String Type;
    private String CountryCode;
    private String CountryName;
    private String ShortDescription;
    private String Text;
    private String Date;
    /**
     * Latitude and Longitude are separate strings; nothing ties them together, so one can be set
     * while the other stays null.
     */
    private String Latitude;
    private String Longitude;
    private String Rating;
    /**
     * Null until setCountryList runs; the getter hands back the same list instance.
     */
    private List<String> CountryList;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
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

    public void setCountryName(String countryName) {
        CountryName = countryName;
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

    public List<String> getCountryList() {
        return CountryList;
    }

    public void setCountryList(List<String> countryList) {
        CountryList = countryList;
    }
}
