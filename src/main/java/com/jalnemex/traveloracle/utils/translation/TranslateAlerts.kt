/*
 * Starts the app-data chain: stores the alert list, then sends the countries to the translator
 * together with currentLocal. TranslateCountries and TranslateAdvices continue the chain, and each
 * writes one list into the same ResponseAppData.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData

internal class TranslateAlerts(
    private val data: ResponseAppData,
    private val translator: Translator,
    private val currentLocal: String,
    private val context: Context,
    private val result: (ResponseAppData) -> Unit
) : (List<ResponseAlertDao>) -> Unit {
    override fun invoke(it: List<ResponseAlertDao>) {
        // Each field is replaced in place on data, so result later receives the object passed in
        // here.
        data.alerts = it as ArrayList<ResponseAlertDao>
        translator.translateResponseCountryDaos(
            currentLocal,
            data.countries,
            context,
            TranslateCountries(
                data = data,
                translator = translator,
                context = context,
                result = result
            )
        )
    }

}
