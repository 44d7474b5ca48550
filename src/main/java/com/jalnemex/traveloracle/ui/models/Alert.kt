/*
 * Holds one alert's data for the UI as a data class whose equality and copy cover all fourteen
 * properties; only Type and Tagged can be reassigned.
 */
package com.jalnemex.traveloracle.ui.models

data class Alert(
    val id: String,
    var Type:String,
    val CountryCode: String,
    val CountryName:String,
    val ShortDescription: String,
    val Text: String,
    val Date:String,
    val Latitude:String,
    val Longitude:String,
    val Rating:String,
    val CountryList:List<String>,
    var Tagged:Boolean,
    val Read:Boolean,
    val alertCountry:String?
)
