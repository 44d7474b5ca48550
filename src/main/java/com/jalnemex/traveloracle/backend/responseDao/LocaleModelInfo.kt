/*
 * Gson fills Url and Message from a response; either may be null.
 */
package com.jalnemex.traveloracle.backend.responseDao

import com.google.gson.annotations.SerializedName

data class LocaleModelInfo(
    @SerializedName("Url") val url: String?,
    @SerializedName("Message") val message: String?,
)
