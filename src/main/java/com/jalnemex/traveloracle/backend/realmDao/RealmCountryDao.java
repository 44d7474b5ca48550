/*
 * Realm-stored country, keyed by IsoCode, that gathers what is kept about it. That covers its
 * name, coordinates, risk rating, edit and hash strings, and watch and sync flags. It also links
 * lists of categories, medical briefs, world reports and disease categories, advice titles and
 * texts in English and a local language, and a version history. Some setters take the backend's
 * field names but write the same fields as the plain setters, so either naming fills the object.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmCountryDao extends RealmObject {
    /**
     * Primary key; Realm accepts a value only before the object is managed and rejects changes
     * afterwards, which also applies through setIso2Code.
     */
    @PrimaryKey
    private String IsoCode;
    private String Latitude;
    private String Longitude;
    private String CountryName;
    private String LastEdit;
    private String RiskRating;
    /**
     * Watched, NotSyncronized, IsLoaded, Read and the other booleans start false on a new object.
     */
    private boolean Watched;
    private boolean NotSyncronized;
    /**
     * Boxed Long, so unlike the boolean flags it is null until a watch time is set.
     */
    private Long watchTime;
    private boolean IsLoaded;
    /**
     * Stored as given; this class does not compute or compare it.
     */
    private String Hash;
    /**
     * On a managed object Realm returns an empty list rather than null for these list fields; on
     * an unmanaged one they stay null until set.
     */
    private RealmList<RealmCategoryDao> Categories;
    private RealmList<RealmNameTextDao> MedicalBriefs;
    private RealmList<RealmNameTextDao> WorldReports;
    private RealmList<RealmDiseaseCategoryDao> DiseaseCategories;
    private boolean Read;
    /**
     * A separate id, not the primary key, so Realm does not keep it unique.
     */
    private String id;
    private boolean Deleted;
    private boolean Outdated;
    private String AlertColor;
    private boolean Terrorism;
    private boolean TimeSensible;
    private String NameLocalCurrentLanguage;
    /**
     * Single wrapped strings for the advice titles, while the advice bodies below are lists of
     * them.
     */
    private RealmString advice_title_en;
    private RealmString advice_title_local;
    private RealmList<RealmString> AdviceTextEnglish;
    private RealmList<RealmString> AdviceTextLocalCurrentLanguage;
    /**
     * Single link to the version history; null until set.
     */
    private CountryVersionHistoryDao VersionHistory;

    public RealmCountryDao() {
    }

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

    public RealmList<RealmCategoryDao> getCategories() {
        return Categories;
    }

    public void setCategories(RealmList<RealmCategoryDao> categories) {
        Categories = categories;
    }

    public String getLastEdit() {
        return LastEdit;
    }

    public void setLastEdit(String lastEdit) {
        LastEdit = lastEdit;
    }

    public RealmList<RealmDiseaseCategoryDao> getDiseaseCategories() {
        return DiseaseCategories;
    }

    public void setDiseaseCategories(RealmList<RealmDiseaseCategoryDao> diseaseCategories) {
        DiseaseCategories = diseaseCategories;
    }

    public boolean isWatched() {
        return Watched;
    }

    public void setWatched(boolean watched) {
        Watched = watched;
    }

    /**
     * Same value as isNotSyncronized(); both read the one field.
     */
    public boolean getNotSyncronized() {
        return NotSyncronized;
    }

    public void setNotSyncronized(boolean notSyncronized) {
        NotSyncronized = notSyncronized;
    }

    public RealmList<RealmNameTextDao> getMedicalBriefs() {
        return MedicalBriefs;
    }

    public void setMedicalBriefs(RealmList<RealmNameTextDao> medicalBriefs) {
        MedicalBriefs = medicalBriefs;
    }

    public RealmList<RealmNameTextDao> getWorldReports() {
        return WorldReports;
    }

    public void setWorldReports(RealmList<RealmNameTextDao> worldReports) {
        WorldReports = worldReports;
    }

    public boolean isNotSyncronized() {
        return NotSyncronized;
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

    public Long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(Long watchTime) {
        this.watchTime = watchTime;
    }

    /**
     * Reads IsLoaded, the flag setLoaded writes; false until set.
     */
    public boolean isCountryLoaded() {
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setOutdated(boolean outdated) {
        Outdated = outdated;
    }

    public void setAlertColor(String alertColor) {
        AlertColor = alertColor;
    }

    public void setTerrorism(boolean terrorism) {
        Terrorism = terrorism;
    }

    public void setTimeSensible(boolean timeSensible) {
        TimeSensible = timeSensible;
    }

    /**
     * The backend's two-letter code is this country's IsoCode.
     */
    public void setIso2Code(String iso2Code) {
        IsoCode = iso2Code;
    }

    /**
     * The backend's English name is this country's CountryName.
     */
    public void setNameEnglish(String nameEnglish) {
        // Writes the same field as setCountryName, so whichever runs last wins.
        CountryName = nameEnglish;
    }

    /**
     * Kept apart from CountryName, which setNameEnglish fills.
     */
    public void setNameLocalCurrentLanguage(String nameLocalCurrentLanguage) {
        NameLocalCurrentLanguage = nameLocalCurrentLanguage;
    }

    public void setAdvice_title_en(RealmString advice_title_en) {
        this.advice_title_en = advice_title_en;
    }

    public void setAdvice_title_local(RealmString advice_title_local) {
        this.advice_title_local = advice_title_local;
    }

    public void setAdviceTextEnglish(RealmList<RealmString> adviceTextEnglish) {
        AdviceTextEnglish = adviceTextEnglish;
    }

    public void setAdviceTextLocalCurrentLanguage(RealmList<RealmString> adviceTextLocalCurrentLanguage) {
        AdviceTextLocalCurrentLanguage = adviceTextLocalCurrentLanguage;
    }

    public CountryVersionHistoryDao getVersionHistory() {
        return VersionHistory;
    }

    public void setVersionHistory(CountryVersionHistoryDao versionHistory) {
        VersionHistory = versionHistory;
    }
}
