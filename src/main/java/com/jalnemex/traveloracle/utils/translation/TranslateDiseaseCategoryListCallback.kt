/*
 * Passes a received list of ResponseDiseaseCategoryDao items unchanged to the stored result
 * function, adding no work of its own.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseCategoryDao

internal class TranslateDiseaseCategoryListCallback(
    val result: (List<ResponseDiseaseCategoryDao>)->Unit
): (List<ResponseDiseaseCategoryDao>) -> Unit {
    override fun invoke(it: List<ResponseDiseaseCategoryDao>) {
        result(it)
    }
}
