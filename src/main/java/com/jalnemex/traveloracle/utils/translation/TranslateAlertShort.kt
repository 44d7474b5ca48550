/*
 * Last step of the alert chain: writes the short description into the same alert object and hands
 * that object to result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao

internal class TranslateAlertShort(
    private val data: ResponseAlertDao,
    private val result: (ResponseAlertDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.shortDescription = it
        result(data)
    }

}
