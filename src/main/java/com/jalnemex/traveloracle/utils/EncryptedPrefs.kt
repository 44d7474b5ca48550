/*
 * Lazily builds one shared SharedPreferences instance and caches it in the companion object, so
 * later getPrefs calls reuse it. On API 23 and above it is an EncryptedSharedPreferences file
 * keyed by a keystore master key; on older versions it is a SecurePreferences instance built with
 * fixed arguments.
 */
package com.jalnemex.traveloracle.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class EncryptedPrefs {
    companion object {
        /**
         * Public and mutable; setting it back to null makes the next getPrefs build a new
         * instance.
         */
        var encryptedPrefs: SharedPreferences? = null
        const val CRYPTO_PREFS_NAME = "crypto_prefs"

        fun getPrefs(context: Context): SharedPreferences {
            if (encryptedPrefs == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    createPref(context)
                } else {
                    encryptedPrefs = SecurePreferences(
                        context,
                        "to-pref",
                        "YOUR_SECURE_PREFS_PASSWORD",
                        true
                    )
                }
            }

            // Both branches above assign the field, so it is non-null here.
            return encryptedPrefs!!
        }

        private fun createPref(context: Context) {
            // getOrCreate returns the alias of the AES-256-GCM master key in the Android keystore,
            // creating the key on first use.
            val masterKeys = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Keys use deterministic AES-SIV, so the same name always encrypts the same way and
            // lookups work; values use AES-GCM.
            encryptedPrefs = EncryptedSharedPreferences.create(
                CRYPTO_PREFS_NAME,
                masterKeys,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }
}
