/*
 * Stores app settings as strings in the SharedPreferences that EncryptedPrefs.Companion.getPrefs
 * returns. Reads fall back to a caller's default, and writes use apply, so a change shows in later
 * reads at once and reaches storage in the background.
 */
package com.jalnemex.traveloracle.utils;

import android.content.Context;

/**
 * The app's key-value settings, kept in the encrypted preferences of EncryptedPrefs. Values are
 * strings; a flag is a key holding "TRUE".
 */
public class SharedPrefUtil {

    public static String readPreferences(Context context, String key, String defaultValue) {
        return EncryptedPrefs.Companion.getPrefs(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void savePreferences(Context context, String key, String value) {
        EncryptedPrefs.Companion.getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setFlag(Context context, String key) {
        savePreferences(context, key, "TRUE");
    }

    public static void removeFlag(Context context, String key) {
        // Deletes the key rather than writing another value, so readPreferences then yields the
        // caller's default.
        EncryptedPrefs.Companion.getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Removes every stored value.
     */
    public static void wipe(Context context) {
        EncryptedPrefs.Companion.getPrefs(context).edit().clear().apply();
    }
}
