/*
 * Starts the country chain: stores the received string as the country name, then sends the
 * categories to the translator. Each later step mutates the same ResponseCountryDao, and
 * TranslateWorldReports finally hands it to result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao

internal class TranslateCountry(
    private val data: ResponseCountryDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseCountryDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.countryName = it
        translator.translateResponseCategoryDaos(
            data.categories,
            context,
            TranslateCategories(
                data = data,
                translator = translator,
                context = context,
                result = result
            )
        )
    }

}
