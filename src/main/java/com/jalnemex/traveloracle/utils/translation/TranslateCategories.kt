/*
 * Second step of the country chain: stores the category list, then sends the disease categories to
 * the translator. TranslateDiseaseCategories, TranslateMedicalBriefs and TranslateWorldReports
 * follow, so result fires only after all four lists are replaced.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao

internal class TranslateCategories(
    private val data: ResponseCountryDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseCountryDao) -> Unit
) : (List<ResponseCategoryDao>) -> Unit {
    override fun invoke(it: List<ResponseCategoryDao>) {
        // The cast requires an ArrayList. Any other List type throws here, and the chain stops.
        data.categories = it as ArrayList<ResponseCategoryDao>
        translator.translateResponseDiseaseCategoryDaos(
            data.diseaseCategories,
            context,
            TranslateDiseaseCategories(
                data = data,
                translator = translator,
                context = context,
                result = result
            )
        )
    }

}
