/*
 * One step of a callback-driven loop over disease categories. Each translated item is added to
 * tData. The translator is then asked to handle the next item, or, once the iterator is exhausted,
 * the whole list goes to result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseCategoryDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseDiseaseCategoryDao>
 * @property iter ListIterator<ResponseDiseaseCategoryDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseDiseaseCategoryDao>, Unit>
 * @constructor
 */
internal class ResponseDiseaseCategoryDaoStep(
    private val tData: MutableList<ResponseDiseaseCategoryDao>,
    private val iter: ListIterator<ResponseDiseaseCategoryDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseDiseaseCategoryDao>) -> Unit
) : (ResponseDiseaseCategoryDao) -> Unit {
    override fun invoke(it: ResponseDiseaseCategoryDao) {
        tData.add(it)
        // The item just received has already been added, so result gets it too. Example: with two
        // categories, the second callback finds no next item and passes both to result.
        if (iter.hasNext()) {
            translator.loopTranslateResponseDiseaseCategoryDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
