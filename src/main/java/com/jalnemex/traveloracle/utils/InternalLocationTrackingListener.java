/*
 * Receives old and new ISO country codes when tracking sees a country change.
 */
package com.jalnemex.traveloracle.utils;

public interface InternalLocationTrackingListener {
    void onCountryChange(String oldCountryCode, String newCountryCode);
}
