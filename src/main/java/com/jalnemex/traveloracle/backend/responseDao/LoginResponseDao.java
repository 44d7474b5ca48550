/*
 * Holds the fields of a login result as a mutable bean; the default constructor leaves every
 * boolean false, every int 0 and every reference null until a setter runs. Each getter and setter
 * reads or writes one field directly, with three exceptions that replace null on read: the two
 * Mayday contact strings fall back to an empty string and the country watch list falls back to a
 * new empty list. Boolean accessors drop the Is prefix of their field, so setSuccess writes
 * IsSuccess and isWorkLocation reads IsWorkLocation. OldLoginResponseDao.convertToLoginDao builds
 * instances of this class through the setters.
 */
package com.jalnemex.traveloracle.backend.responseDao;

import java.util.ArrayList;
import java.util.List;

public class LoginResponseDao {

    private boolean IsSuccess;
    private boolean IsActive;
    private String Message;
    private String AuthToken;
    private String MinVersion;
    private String Email;
    private String FirstName;
    private String LastName;
    private String PolicyNumber;
    /**
     * Id and ClientId are independent ints, both 0 until set.
     */
    private int Id;
    private int ClientId;
    private String ClientName;
    private String TenantName;
    private boolean IsTravelTracking;
    private String PhoneNumber;
    private String CountryPhoneNumber;
    private boolean IsPromptMobileNumber;
    private boolean ShowAlertsTile;
    private boolean ShowCountryProfileTile;
    private boolean ShowTravellerAdviceTile;
    private boolean ShowProfileAndDocumentsTile;
    private boolean IsWorkLocation;
    /**
     * A primitive int, so an unset location reads as 0 rather than null, and a caller cannot tell
     * a real ID of 0 from no value.
     */
    private int WorkLocationId;
    private String ElearningUrl;
    private boolean IsElearning;
    private boolean IsContactHealix;
    private String ContactPhone;
    private String ContactEmailAddress;
    private boolean IsMaydayEmergencyContact;
    private String MaydayContactName;
    private String MaydayContactEmailAddress;
    private String MaydayEmergencyPhone;
    private boolean IsCustomTermsOfUse;
    private String CustomTermsOfUseURL;
    private boolean IsCustomPrivacyPolicy;
    private String CustomPrivacyPolicyURL;
    /**
     * getWorkLocations returns this same reference with no empty-list fallback, so it may be null.
     */
    private List<WorkLocation> WorkLocations;
    /**
     * Boxed, unlike the other flags, so it can hold null as a third state; a fresh object starts
     * with null here, and unboxing getTokenValid() into a boolean would then throw a
     * NullPointerException.
     */
    private Boolean IsTokenValid;
    private String HomeCountryISO;
    /**
     * Never exposed as null, because getCountryWatchList substitutes an empty list when this is
     * unset.
     */
    private List<String> CountryWatchList;

    /**
     * Success flag for the whole response; false by default, so a response that was never
     * populated reads as failed.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getMinVersion() {
        return MinVersion;
    }

    public void setMinVersion(String minVersion) {
        MinVersion = minVersion;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        PolicyNumber = policyNumber;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getClientId() {
        return ClientId;
    }

    public void setClientId(int clientId) {
        ClientId = clientId;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public boolean isTravelTracking() {
        return IsTravelTracking;
    }

    public void setTravelTracking(boolean travelTracking) {
        IsTravelTracking = travelTracking;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    /**
     * CountryPhoneNumber and PhoneNumber are separate fields; setting one does not change the
     * other.
     */
    public String getCountryPhoneNumber() {
        return CountryPhoneNumber;
    }

    public void setCountryPhoneNumber(String countryPhoneNumber) {
        this.CountryPhoneNumber = countryPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public boolean isPromptMobileNumber() {
        return IsPromptMobileNumber;
    }

    public void setPromptMobileNumber(boolean promptMobileNumber) {
        IsPromptMobileNumber = promptMobileNumber;
    }

    public boolean isShowAlertsTile() {
        return ShowAlertsTile;
    }

    public void setShowAlertsTile(boolean showAlertsTile) {
        ShowAlertsTile = showAlertsTile;
    }

    public boolean isShowCountryProfileTile() {
        return ShowCountryProfileTile;
    }

    public void setShowCountryProfileTile(boolean showCountryProfileTile) {
        ShowCountryProfileTile = showCountryProfileTile;
    }

    public boolean isShowTravellerAdviceTile() {
        return ShowTravellerAdviceTile;
    }

    public void setShowTravellerAdviceTile(boolean showTravellerAdviceTile) {
        ShowTravellerAdviceTile = showTravellerAdviceTile;
    }

    public boolean isShowProfileAndDocumentsTile() {
        return ShowProfileAndDocumentsTile;
    }

    public void setShowProfileAndDocumentsTile(boolean showProfileAndDocumentsTile) {
        ShowProfileAndDocumentsTile = showProfileAndDocumentsTile;
    }

    public boolean isWorkLocation() {
        return IsWorkLocation;
    }

    public void setWorkLocation(boolean workLocation) {
        IsWorkLocation = workLocation;
    }

    public int getWorkLocationId() {
        return WorkLocationId;
    }

    public void setWorkLocationId(int workLocationId) {
        WorkLocationId = workLocationId;
    }

    public String getElearningUrl() {
        return ElearningUrl;
    }

    public void setElearningUrl(String elearningUrl) {
        ElearningUrl = elearningUrl;
    }

    public boolean isContactHealix() {
        return IsContactHealix;
    }

    public void setContactHealix(boolean contactHealix) {
        IsContactHealix = contactHealix;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactEmailAddress() {
        return ContactEmailAddress;
    }

    public void setContactEmailAddress(String contactEmailAddress) {
        ContactEmailAddress = contactEmailAddress;
    }

    public boolean isMaydayEmergencyContact() {
        return IsMaydayEmergencyContact;
    }

    public void setMaydayEmergencyContact(boolean maydayEmergencyContact) {
        IsMaydayEmergencyContact = maydayEmergencyContact;
    }

    /**
     * Returns an empty string in place of null so a caller can use the value directly; the setter
     * still stores null as given, so the field and this getter can differ.
     */
    public String getMaydayContactName() {
        return MaydayContactName != null ? MaydayContactName : "";
    }

    public void setMaydayContactName(String maydayContactName) {
        MaydayContactName = maydayContactName;
    }

    /**
     * Same null-to-empty-string rule as getMaydayContactName.
     */
    public String getMaydayContactEmailAddress() {
        return MaydayContactEmailAddress != null ? MaydayContactEmailAddress : "";
    }

    public void setMaydayContactEmailAddress(String maydayContactEmailAddress) {
        MaydayContactEmailAddress = maydayContactEmailAddress;
    }

    /**
     * Unlike the two Mayday getters above it, this one has no fallback and returns null when
     * unset.
     */
    public String getMaydayEmergencyPhone() {
        return MaydayEmergencyPhone;
    }

    public void setMaydayEmergencyPhone(String maydayEmergencyPhone) {
        MaydayEmergencyPhone = maydayEmergencyPhone;
    }

    public boolean isCustomTermsOfUse() {
        return IsCustomTermsOfUse;
    }

    public void setCustomTermsOfUse(boolean customTermsOfUse) {
        IsCustomTermsOfUse = customTermsOfUse;
    }

    public String getCustomTermsOfUseURL() {
        return CustomTermsOfUseURL;
    }

    public void setCustomTermsOfUseURL(String customTermsOfUseURL) {
        CustomTermsOfUseURL = customTermsOfUseURL;
    }

    public boolean isCustomPrivacyPolicy() {
        return IsCustomPrivacyPolicy;
    }

    public void setCustomPrivacyPolicy(boolean customPrivacyPolicy) {
        IsCustomPrivacyPolicy = customPrivacyPolicy;
    }

    public String getCustomPrivacyPolicyURL() {
        return CustomPrivacyPolicyURL;
    }

    public void setCustomPrivacyPolicyURL(String customPrivacyPolicyURL) {
        CustomPrivacyPolicyURL = customPrivacyPolicyURL;
    }

    /**
     * Hands back the stored list itself, so changes made through it change this object.
     */
    public List<WorkLocation> getWorkLocations() {
        return WorkLocations;
    }

    public void setWorkLocations(List<WorkLocation> workLocations) {
        WorkLocations = workLocations;
    }

    /**
     * Returns the boxed value so that null survives; assign it to a Boolean, or test it with
     * Boolean.TRUE.equals, when the field may be unset.
     */
    public Boolean getTokenValid() {
        return IsTokenValid;
    }

    public void setTokenValid(Boolean tokenValid) {
        IsTokenValid = tokenValid;
    }

    /**
     * Works on IsElearning, which is independent of ElearningUrl; a URL can be set while this flag
     * stays false.
     */
    public boolean isElearning() {
        return IsElearning;
    }

    public void setElearning(boolean isElearning) {
        IsElearning = isElearning;
    }

    public String getTenantName() {
        return TenantName;
    }

    public void setTenantName(String tenantName) {
        TenantName = tenantName;
    }

    public String getHomeCountryISO() {
        return HomeCountryISO;
    }

    public void setHomeCountryISO(String homeCountryISO) {
        HomeCountryISO = homeCountryISO;
    }

    /**
     * When the field is null, each call builds a new empty ArrayList that is not stored, so
     * elements added to it are lost; when the field is set, the stored list itself is returned and
     * edits affect this object. Example: with no setter call, getCountryWatchList().add("FR")
     * leaves a later call still empty.
     */
    public List<String> getCountryWatchList() {
        return CountryWatchList != null ? CountryWatchList : new ArrayList<String>();
    }

    /**
     * Stores the given reference, including null, which getCountryWatchList then masks.
     */
    public void setCountryWatchList(List<String> countryWatchList) {
        CountryWatchList = countryWatchList;
    }

}
