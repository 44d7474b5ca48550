package com.jalnemex.traveloracle.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The store EncryptedPrefs opens below API 23, where the AndroidX encrypted store is missing: the
 * private preferences named preferenceName. password and encryptKeys are not used.
 */
class SecurePreferences(
    context: Context,
    preferenceName: String,
    password: String,
    encryptKeys: Boolean
) : SharedPreferences by context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
