package com.jalnemex.traveloracle.utils

import android.content.Context

/**
 * The store EncryptedPrefs opens below API 23, named preferenceName and keyed by password. The
 * app only creates it; nothing reads or writes through it.
 */
class SecurePreferences(
    context: Context,
    preferenceName: String,
    password: String,
    encryptKeys: Boolean
)
