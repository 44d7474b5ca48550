/*
 * Holds everything about one country: its name and ISO code, a risk rating, lists of categories,
 * disease categories, medical briefs and world reports, a watched marker, coordinates, a loaded
 * flag and a hash string. Values are stored and returned as given, with no checks and no copying
 * of lists. Categories can nest through ResponseCategoryDao subcategories, while medical briefs
 * and world reports are flat lists of name and text pairs.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import java.util.ArrayList;

public class ResponseCountryDao {
    private String CountryName;
    private String IsoCode;
    private String RiskRating;
    private ArrayList<ResponseCategoryDao> Categories;
    private ArrayList<ResponseDiseaseCategoryDao> DiseaseCategories;
    private ArrayList<ResponseNameTextDao> MedicalBriefs;
    /**
     * Watched is kept as a String, not a boolean, so its meaning depends on the text callers
     * store.
     */
    private String Watched;
    private ArrayList<ResponseNameTextDao> WorldReports;
    /**
     * Coordinates are strings, so callers do any numeric parsing.
     */
    private String Latitude;
    private String Longitude ;
    /**
     * IsLoaded defaults to false and Hash to null; the class only stores them and leaves comparing
     * hashes or toggling the flag to callers.
     */
    private boolean IsLoaded;
    private String Hash;

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getIsoCode() {
        return IsoCode;
    }

    public void setIsoCode(String isoCode) {
        IsoCode = isoCode;
    }

    public String getRiskRating() {
        return RiskRating;
    }

    public void setRiskRating(String riskRating) {
        RiskRating = riskRating;
    }

    public ArrayList<ResponseCategoryDao> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<ResponseCategoryDao> categories) {
        Categories = categories;
    }

    public ArrayList<ResponseDiseaseCategoryDao> getDiseaseCategories() {
        return DiseaseCategories;
    }

    public void setDiseaseCategories(ArrayList<ResponseDiseaseCategoryDao> diseaseCategories) {
        DiseaseCategories = diseaseCategories;
    }

    public ArrayList<ResponseNameTextDao> getMedicalBriefs() {
        return MedicalBriefs;
    }

    public void setMedicalBriefs(ArrayList<ResponseNameTextDao> medicalBriefs) {
        MedicalBriefs = medicalBriefs;
    }

    public String getWatched() {
        return Watched;
    }

    public void setWatched(String watched) {
        Watched = watched;
    }

    public ArrayList<ResponseNameTextDao> getWorldReports() {
        return WorldReports;
    }

    public void setWorldReports(ArrayList<ResponseNameTextDao> worldReports) {
        WorldReports = worldReports;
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

    public boolean isLoaded() {
        return IsLoaded;
    }

    public void setLoaded(boolean loaded) {
        IsLoaded = loaded;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }
}
