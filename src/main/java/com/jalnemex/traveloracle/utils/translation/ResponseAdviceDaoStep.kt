package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseAdviceDao>
 * @property iter ListIterator<ResponseAdviceDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseAdviceDao>, Unit>
 * @constructor
 */
internal class ResponseAdviceDaoStep(
    private val tData: MutableList<ResponseAdviceDao>,
    private val iter: ListIterator<ResponseAdviceDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseAdviceDao>) -> Unit
) : (ResponseAdviceDao) -> Unit {
    /**
     * This is one step of a sequential loop: the next item is translated only after this callback
     * fires, so tData keeps iterator order.
     */
    override fun invoke(it: ResponseAdviceDao) {
        tData.add(it)
        // result runs only once iter is exhausted; three items mean three callbacks and one result
        // call.
        if (iter.hasNext()) {
            translator.loopTranslateResponseAdviceDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
