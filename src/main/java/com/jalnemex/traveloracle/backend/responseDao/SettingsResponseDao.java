/*
 * Carries the device token of the stored settings through one getter; it is null when the answer
 * lacks it.
 */
package com.jalnemex.traveloracle.backend.responseDao;

/**
 * Travel-tracker settings stored on the backend for this device.
 */
public class SettingsResponseDao {
    private String DeviceToken;

    public String getDeviceToken() {
        return DeviceToken;
    }
}
