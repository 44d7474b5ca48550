/*
 * Fourth step of the country chain: stores the medical briefs, then sends worldReports to the
 * translator. TranslateWorldReports takes only data and result, because no further translator call
 * follows it.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

internal class TranslateMedicalBriefs(
    private val data: ResponseCountryDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseCountryDao) -> Unit
) : (List<ResponseNameTextDao>) -> Unit {
    override fun invoke(it: List<ResponseNameTextDao>) {
        // The cast needs an ArrayList at runtime; otherwise ClassCastException ends the chain
        // here.
        data.medicalBriefs = it as ArrayList<ResponseNameTextDao>
        translator.translateResponseNameTextDaos(
            data.worldReports,
            context,
            TranslateWorldReports(
                data = data,
                result = result
            )
        )
    }
}
