/*
 * No-argument callback run through apply, with no result passed.
 */
package com.jalnemex.traveloracle.utils;

public interface CountryErrorCallback {
    void apply();
}
