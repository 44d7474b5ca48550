/*
 * Holds five display strings, each read by Gson from a snake_case JSON key, such as
 * background_url, into a camelCase property.
 */
package com.jalnemex.traveloracle.cobrand.backend

import com.google.gson.annotations.SerializedName

data class MainMenuAxaFiveElement(
    @SerializedName("background_url") val backgroundUrl: String,
    @SerializedName("icon_url") val iconUrl: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("context") val context: String,
)
