/*
 * Second step of the app-data chain: stores the country list, then sends the advices to the
 * translator. The TranslateAdvices callback carries the same data, translator, context and result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao

internal class TranslateCountries(
    private val data: ResponseAppData,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseAppData) -> Unit
) : (List<ResponseCountryDao>) -> Unit {
    override fun invoke(it: List<ResponseCountryDao>) {
        // currentLocal is used only by the country request in TranslateAlerts and is not passed
        // any further along the chain.
        data.countries = it as ArrayList<ResponseCountryDao>
        translator.translateResponseAdviceDaos(
            data.advices,
            context,
            TranslateAdvices(
                data = data,
                translator = translator,
                context = context,
                result = result
            )
        )
    }
}
