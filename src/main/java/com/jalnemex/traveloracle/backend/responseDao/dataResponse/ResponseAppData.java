/*
 * Gathers the whole data payload in one object: company emergency contact details, country lists,
 * alerts, advices, courses, diseases, the permission flags, a travel-tracker flag and a message.
 * Most fields have a getter and setter pair. The three company contact fields and BackendCountries
 * have only getters in this class, so no setter call here gives them a value. toString summarizes
 * the scalar fields and the permissions but leaves out every list.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import com.jalnemex.traveloracle.backend.responseDao.courseResponse.ResponseCourseDao;

import java.util.ArrayList;

public class ResponseAppData {
    private String CompanyEmergencyContactEmail;
    private String CompanyEmergencyContactName;
    private String CompanySOSNumber;
    private ArrayList<ResponseCountryDao> Countries;
    private ArrayList<BackendCountryDao> BackendCountries;
    private ArrayList<ResponseAlertDao> Alerts;
    private ArrayList<ResponseAdviceDao> Advices;
    private ArrayList<ResponseCourseDao> Courses;
    private ArrayList<ResponseDiseaseDao> Diseases;
    /**
     * Unlike the lists, this object is needed by toString; if it is left null, turning this
     * payload into a string throws.
     */
    private ResponsePermissions Permissions;
    private boolean IsTravelTrackerApp;
    private String Message;


    public ArrayList<ResponseCountryDao> getCountries() {
        return Countries;
    }

    public void setCountries(ArrayList<ResponseCountryDao> countries) {
        Countries = countries;
    }

    public ArrayList<BackendCountryDao> getBackendCountries() {
        return BackendCountries;
    }

    public ArrayList<ResponseAlertDao> getAlerts() {
        return Alerts;
    }

    public void setAlerts(ArrayList<ResponseAlertDao> alerts) {
        Alerts = alerts;
    }

    public ArrayList<ResponseAdviceDao> getAdvices() {
        return Advices;
    }

    public void setAdvices(ArrayList<ResponseAdviceDao> advices) {
        Advices = advices;
    }

    public ArrayList<ResponseCourseDao> getCourses() {
        return Courses;
    }

    public void setCourses(ArrayList<ResponseCourseDao> courses) {
        Courses = courses;
    }

    public ArrayList<ResponseDiseaseDao> getDiseases() {
        return Diseases;
    }

    public void setDiseases(ArrayList<ResponseDiseaseDao> diseases) {
        Diseases = diseases;
    }

    public ResponsePermissions getPermissions() {
        return Permissions;
    }

    public void setPermissions(ResponsePermissions permissions) {
        Permissions = permissions;
    }

    public String getCompanyEmergencyContactEmail() {
        return CompanyEmergencyContactEmail;
    }

    public String getCompanyEmergencyContactName() {
        return CompanyEmergencyContactName;
    }

    public String getCompanySOSNumber() {
        return CompanySOSNumber;
    }

    public boolean isTravelTrackerApp() {
        return IsTravelTrackerApp;
    }

    public void setTravelTrackerApp(boolean travelTrackerApp) {
        IsTravelTrackerApp = travelTrackerApp;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    @Override
    public String toString() {
        // Calls Permissions.toString() directly, so a null Permissions raises a
        // NullPointerException. With email E, name N and number 1, the output starts
        // "CompanyEmergencyContactEmail = E, CompanyEmergencyContactName = N , CompanySOSNumber =
        // 1". It ends with the permissions text inside brackets, followed by the travel-tracker
        // flag.
        return "CompanyEmergencyContactEmail = " + CompanyEmergencyContactEmail +
                ", CompanyEmergencyContactName = "  + CompanyEmergencyContactName +
                " , CompanySOSNumber = " + CompanySOSNumber +
                "Permissions [ " + Permissions.toString()  + " ], IsTravelTrackerApp = " + IsTravelTrackerApp;
    }
}
