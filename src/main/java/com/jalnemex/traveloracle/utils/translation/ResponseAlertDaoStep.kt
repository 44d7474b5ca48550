package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseAlertDao>
 * @property iter ListIterator<ResponseAlertDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseAlertDao>, Unit>
 * @constructor
 */
internal class ResponseAlertDaoStep(
    private val tData: MutableList<ResponseAlertDao>,
    private val iter: ListIterator<ResponseAlertDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseAlertDao>) -> Unit
) : (ResponseAlertDao) -> Unit {
    override fun invoke(it: ResponseAlertDao) {
        tData.add(it)
        // result is reached only after the last alert; with two alerts, the first callback loops
        // again and the second delivers.
        if (iter.hasNext()) {
            translator.loopTranslateResponseAlertDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
