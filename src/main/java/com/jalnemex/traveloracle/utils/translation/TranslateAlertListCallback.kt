/*
 * Passes a received list of ResponseAlertDao items unchanged to the stored result function, adding
 * no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao

internal class TranslateAlertListCallback(
    val result: (List<ResponseAlertDao>)->Unit
): (List<ResponseAlertDao>) -> Unit {
    override fun invoke(it: List<ResponseAlertDao>) {
        result(it)
    }
}
