/*
 * Passes a received list of ResponseCountryDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao

internal class TranslateCountryListCallback(
    val result: (List<ResponseCountryDao>)->Unit
): (List<ResponseCountryDao>) -> Unit {
    override fun invoke(it: List<ResponseCountryDao>) {
        result(it)
    }
}
