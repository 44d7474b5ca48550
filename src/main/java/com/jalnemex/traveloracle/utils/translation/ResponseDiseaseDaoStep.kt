package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseDiseaseDao>
 * @property iter ListIterator<ResponseDiseaseDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseDiseaseDao>, Unit>
 * @constructor
 */
internal class ResponseDiseaseDaoStep(
    private val tData: MutableList<ResponseDiseaseDao>,
    private val iter: ListIterator<ResponseDiseaseDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseDiseaseDao>) -> Unit
) : (ResponseDiseaseDao) -> Unit {
    /**
     * Each translated disease is appended before the next is requested, so the list grows in
     * iterator order.
     */
    override fun invoke(it: ResponseDiseaseDao) {
        tData.add(it)
        // result is reached only after the last disease; for three diseases, two loop calls come
        // before delivery.
        if (iter.hasNext()) {
            translator.loopTranslateResponseDiseaseDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
