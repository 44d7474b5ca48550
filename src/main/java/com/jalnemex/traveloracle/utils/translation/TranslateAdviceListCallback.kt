/*
 * Passes a received list of ResponseAdviceDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao

internal class TranslateAdviceListCallback(
    val result: (List<ResponseAdviceDao>)->Unit
): (List<ResponseAdviceDao>) -> Unit {
    override fun invoke(it: List<ResponseAdviceDao>) {
        result(it)
    }
}
