/*
 * Stores the received string as the alert's country name, then sends the short description through
 * translateText with false. TranslateAlertShort takes the string that comes back, and result
 * follows.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao

internal class TranslateAlert(
    private val data: ResponseAlertDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseAlertDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.countryName = it
        translator.translateText(data.shortDescription, false, context, TranslateAlertShort(
            data = data,
            result = result
        ))
    }

}
