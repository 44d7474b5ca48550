/*
 * Third step of the country chain: stores the disease categories, then sends medicalBriefs through
 * translateResponseNameTextDaos. TranslateMedicalBriefs later uses the same call for worldReports.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseCategoryDao

internal class TranslateDiseaseCategories(
    private val data: ResponseCountryDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseCountryDao) -> Unit
) : (List<ResponseDiseaseCategoryDao>) -> Unit {
    override fun invoke(it: List<ResponseDiseaseCategoryDao>) {
        // As in every list step here, the value must be an ArrayList, or ClassCastException is
        // thrown and result never runs.
        data.diseaseCategories = it as ArrayList<ResponseDiseaseCategoryDao>
        translator.translateResponseNameTextDaos(data.medicalBriefs, context, TranslateMedicalBriefs(
            data = data,
            translator = translator,
            context = context,
            result = result
        ))
    }
}
