/*
 * Passes a received list of ResponseCategoryDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao

internal class TranslateCategoryListCallback(
    val result: (List<ResponseCategoryDao>)->Unit
): (List<ResponseCategoryDao>) -> Unit {
    override fun invoke(it: List<ResponseCategoryDao>) {
        result(it)
    }
}
