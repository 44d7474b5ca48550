/*
 * Third step of the app-data chain: stores the advice list, then sends the diseases to the
 * translator. ResponseAppDataDiseasesSetter receives the same data, context and result to continue
 * from there.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData

internal class TranslateAdvices(
    private val data: ResponseAppData,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseAppData) -> Unit
) : (List<ResponseAdviceDao>) -> Unit {
    override fun invoke(it: List<ResponseAdviceDao>) {
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException before
        // any later step runs.
        data.advices = it as ArrayList<ResponseAdviceDao>
        translator.translateResponseDiseaseDaos(
            data.diseases,
            context,
            ResponseAppDataDiseasesSetter(
                data = data,
                context = context,
                result = result
            )
        )
    }

}
