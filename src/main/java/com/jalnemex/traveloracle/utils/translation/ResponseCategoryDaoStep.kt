package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseCategoryDao>
 * @property iter ListIterator<ResponseCategoryDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseCategoryDao>, Unit>
 * @constructor
 */
internal class ResponseCategoryDaoStep(
    private val tData: MutableList<ResponseCategoryDao>,
    private val iter: ListIterator<ResponseCategoryDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseCategoryDao>) -> Unit
) : (ResponseCategoryDao) -> Unit {
    /**
     * Adds the translated category, then either continues the loop with the same iterator or
     * delivers the finished list.
     */
    override fun invoke(it: ResponseCategoryDao) {
        tData.add(it)
        // result fires only when nothing remains; three categories give three steps and one
        // delivery.
        if (iter.hasNext()) {
            translator.loopTranslateResponseCategoryDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
