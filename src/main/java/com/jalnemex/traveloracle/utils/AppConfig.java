package com.jalnemex.traveloracle.utils;

/**
 * App-wide constant values. Every reader picks up a change made here.
 */
public class AppConfig {
    //set your app name here
    public static final String APP_NAME = "TravelOracle";

    //set your package name
    public static final String PACKAGE_NAME = "com.example.TravelOracle";

    //set your privacy policy
    public static final String URL_PRIVACY = "https://travelhealth.example/privacy";

    //set your terms of use
    public static final String URL_TERMS = "https://travelhealth.example/terms-of-use";

    public static final String TEMP_FOLDER_FOR_IMAGES = "totemp";
}
