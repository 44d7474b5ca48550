@file:JvmName("AlertKt")
package com.jalnemex.traveloracle.ui.models

import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao

/**
 * countryList keeps each entry's val in stored order. With no alert country and an empty list,
 * alertCountry is null.
 */
fun mapToAlert(dao: RealmAlertDao): Alert = with(dao) {
    val countryList = getCountryList().map { it.`val` }
    // Falls back to the first listed country when no alert country is set
    val alertCountry = getAlertCountry()?.isoCode ?: getCountryList().map { it.`val` }.firstOrNull()

    Alert(
        id,
        type,
        countryCode,
        countryName,
        shortDescription,
        text,
        date,
        latitude,
        longitude,
        rating,
        countryList,
        isTagged,
        isRead,
        alertCountry
    )
}
