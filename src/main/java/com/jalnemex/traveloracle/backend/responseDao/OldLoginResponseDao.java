/*
 * Holds an older form of the login result as a mutable bean with one field per value and a plain
 * getter and setter for most of them, none of which substitute a default for null. Besides the
 * fields it shares with LoginResponseDao it carries company, SOS, profile, policy and pre-trip
 * values that LoginResponseDao has no setter for. convertToLoginDao is the bridge between the two
 * shapes: it creates a new LoginResponseDao and copies a small subset of the values across,
 * leaving the rest at their defaults.
 */
package com.jalnemex.traveloracle.backend.responseDao;

import java.util.List;

public class OldLoginResponseDao {

    /**
     * Read by isSuccess but not copied by convertToLoginDao.
     */
    private boolean IsSuccess;

    private String Message;

    /**
     * Email, FirstName and LastName are copied by convertToLoginDao along with Message above.
     */
    private String Email;

    private String FirstName;

    private String LastName;

    /**
     * CompanyName, CompanyId and UserId have no counterparts among LoginResponseDao's setters, so
     * they do not survive convertToLoginDao.
     */
    private String CompanyName;

    private int CompanyId;

    private int UserId;

    /**
     * The company emergency contact pair is separate from the Mayday contact fields below, and
     * neither pair is copied by convertToLoginDao.
     */
    private String CompanyEmergencyContactName;

    private String CompanyEmergencyContactEmail;

    /**
     * Mobile, Elearning, Sos, Profile and PreTripAdvices are plain flags read through isMobile,
     * isElearning, isSos, isProfile and isPreTripAdvices; all are false until set.
     */
    private boolean Mobile;

    /**
     * Distinct from IsElearning below: setElearning and isElearning in this class read and write
     * this field, not IsElearning.
     */
    private boolean Elearning;

    private boolean Sos;

    private boolean Profile;

    /**
     * CompanyTerms, PolicyDetails and CompanySOSNumber are plain strings with no default, and none
     * of them is copied by convertToLoginDao.
     */
    private String CompanyTerms;

    private String PolicyDetails;

    private boolean PreTripAdvices;

    private String CompanySOSNumber;

    /**
     * From PolicyNumber down, only Id, ClientId, ClientName and IsTravelTracking are copied by
     * convertToLoginDao; every other field here stays behind.
     */
    private String PolicyNumber;

    private int Id;

    private int ClientId;

    private String ClientName;

    private boolean IsTravelTracking;

    private String PhoneNumber;

    private boolean IsPromptMobileNumber;

    private boolean ShowAlertsTile;

    private boolean ShowCountryProfileTile;

    private boolean ShowTravellerAdviceTile;

    private boolean ShowProfileAndDocumentsTile;

    private boolean IsWorkLocation;

    /**
     * A primitive int, so an unset work location reads as 0.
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
     * Held as the same reference passed to setWorkLocations; convertToLoginDao does not copy it,
     * so the converted object's list is null.
     */
    private List<WorkLocation> WorkLocations;


    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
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

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getCompanyEmergencyContactName() {
        return CompanyEmergencyContactName;
    }

    public void setCompanyEmergencyContactName(String companyEmergencyContactName) {
        CompanyEmergencyContactName = companyEmergencyContactName;
    }

    public String getCompanyEmergencyContactEmail() {
        return CompanyEmergencyContactEmail;
    }

    public void setCompanyEmergencyContactEmail(String companyEmergencyContactEmail) {
        CompanyEmergencyContactEmail = companyEmergencyContactEmail;
    }

    /**
     * Returns Mobile, which has no counterpart in LoginResponseDao.
     */
    public boolean isMobile() {
        return Mobile;
    }

    public void setMobile(boolean mobile) {
        Mobile = mobile;
    }

    public void setElearning(boolean elearning) {
        Elearning = elearning;
    }

    public void setSos(boolean sos) {
        Sos = sos;
    }

    public void setProfile(boolean profile) {
        Profile = profile;
    }

    public String getCompanyTerms() {
        return CompanyTerms;
    }

    public void setCompanyTerms(String companyTerms) {
        CompanyTerms = companyTerms;
    }

    public String getPolicyDetails() {
        return PolicyDetails;
    }

    public void setPolicyDetails(String policyDetails) {
        PolicyDetails = policyDetails;
    }

    public void setPreTripAdvices(boolean preTripAdvices) {
        PreTripAdvices = preTripAdvices;
    }

    public boolean isElearning() {
        return Elearning;
    }

    public boolean isSos() {
        return Sos;
    }

    public boolean isProfile() {
        return Profile;
    }

    public boolean isPreTripAdvices() {
        return PreTripAdvices;
    }

    public String getCompanySOSNumber() {
        return CompanySOSNumber;
    }

    public void setCompanySOSNumber(String companySOSNumber) {
        CompanySOSNumber = companySOSNumber;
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
     * Returns null when unset; unlike LoginResponseDao's getter of the same name there is no
     * empty-string fallback, so callers must check for null.
     */
    public String getMaydayContactName() {
        return MaydayContactName;
    }

    public void setMaydayContactName(String maydayContactName) {
        MaydayContactName = maydayContactName;
    }

    /**
     * Also returns null when unset, with no fallback.
     */
    public String getMaydayContactEmailAddress() {
        return MaydayContactEmailAddress;
    }

    public void setMaydayContactEmailAddress(String maydayContactEmailAddress) {
        MaydayContactEmailAddress = maydayContactEmailAddress;
    }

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

    public List<WorkLocation> getWorkLocations() {
        return WorkLocations;
    }

    public void setWorkLocations(List<WorkLocation> workLocations) {
        WorkLocations = workLocations;
    }

    /**
     * Builds a fresh LoginResponseDao on each call and copies exactly eight values: Message,
     * Email, FirstName, LastName, IsTravelTracking, Id, ClientId and ClientName. Everything else
     * keeps the new object's defaults: IsSuccess is not copied, so the result's isSuccess() is
     * false even when this one's is true, the tile and contact flags are false, WorkLocationId is
     * 0, other strings are null, and getTokenValid() returns null. Example: an instance with
     * IsSuccess true, Id 42 and PhoneNumber set converts to one with getId() 42, isSuccess() false
     * and getPhoneNumber() null.
     */
    public LoginResponseDao convertToLoginDao() {
        LoginResponseDao loginResponseDao = new LoginResponseDao();
        loginResponseDao.setMessage(this.Message);
        loginResponseDao.setEmail(this.Email);
        loginResponseDao.setFirstName(this.FirstName);
        loginResponseDao.setLastName(this.LastName);
        // Copies the travel tracking flag; no other boolean is carried over.
        loginResponseDao.setTravelTracking(this.IsTravelTracking);
        loginResponseDao.setId(this.Id);
        loginResponseDao.setClientId(this.ClientId);
        loginResponseDao.setClientName(this.ClientName);
        // The returned object is not linked to this one, so later setter calls here do not affect
        // it.
        return loginResponseDao;
    }

}
