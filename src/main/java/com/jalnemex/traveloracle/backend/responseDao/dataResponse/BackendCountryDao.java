/*
 * Carries one country of the backend list as parsed from JSON: status flags, alert and warning
 * flags, English and local names and advice, and the VersionHistory that decides whether this
 * country replaces the stored copy. Callers only read it through getters.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import com.jalnemex.traveloracle.backend.realmDao.CountryVersionHistoryDao;

/**
 * A country as the backend's country list sends it, merged into RealmCountryDao by
 * SplashDownloadActivity. A deleted or outdated country carries only its Id and flag. The advice
 * texts are JSON string arrays held as text.
 */
public class BackendCountryDao {
    /**
     * Identifies the country across updates; for a deleted or outdated entry it is the only data
     * besides the flag.
     */
    private String Id;
    /**
     * For such an entry the other strings are null and the other booleans are false, so callers
     * must check Deleted and Outdated before reading the rest.
     */
    private boolean Deleted;
    private boolean Outdated;
    private String AlertColor;
    private boolean Terrorism;
    private boolean TimeSensible;
    private String Iso2Code;
    private String NameEnglish;
    private String NameLocalCurrentLanguage;
    private String AdviceTitleEnglish;
    private String AdviceTitleLocalCurrentLanguage;
    /**
     * Raw JSON text, e.g. ["Avoid travel"]; a reader must parse it to get the list of lines.
     */
    private String AdviceTextEnglish;
    private String AdviceTextLocalCurrentLanguage;
    /**
     * Compared with the stored version, by severity first and then by creation date; a null
     * VersionHistory leaves nothing to compare.
     */
    private CountryVersionHistoryDao VersionHistory;

    public String getId() {
        return Id;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isOutdated() {
        return Outdated;
    }

    public String getAlertColor() {
        return AlertColor;
    }

    public boolean isTerrorism() {
        return Terrorism;
    }

    public boolean isTimeSensible() {
        return TimeSensible;
    }

    public String getIso2Code() {
        return Iso2Code;
    }

    public String getNameEnglish() {
        return NameEnglish;
    }

    public String getNameLocalCurrentLanguage() {
        return NameLocalCurrentLanguage;
    }

    public String getAdviceTitleEnglish() {
        return AdviceTitleEnglish;
    }

    public String getAdviceTitleLocalCurrentLanguage() {
        return AdviceTitleLocalCurrentLanguage;
    }

    public String getAdviceTextEnglish() {
        return AdviceTextEnglish;
    }

    public String getAdviceTextLocalCurrentLanguage() {
        return AdviceTextLocalCurrentLanguage;
    }

    public CountryVersionHistoryDao getVersionHistory() {
        return VersionHistory;
    }
}
