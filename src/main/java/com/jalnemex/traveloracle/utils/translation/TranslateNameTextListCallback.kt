/*
 * Passes a received list of ResponseNameTextDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

internal class TranslateNameTextListCallback(
    val result: (List<ResponseNameTextDao>)->Unit
): (List<ResponseNameTextDao>) -> Unit {
    override fun invoke(it: List<ResponseNameTextDao>) {
        result(it)
    }
}
