/*
 * Gson maps a response's authKey field here; it may be null.
 */
package com.jalnemex.traveloracle.backend.responseDao

import com.google.gson.annotations.SerializedName

data class CrossAuthKey(@SerializedName("authKey") val authKey: String?)
