/*
 * Passes a received list of ResponseArticleDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao

internal class TranslateArticleListCallback(
    val result: (List<ResponseArticleDao>)->Unit
): (List<ResponseArticleDao>) -> Unit {
    override fun invoke(it: List<ResponseArticleDao>) {
        result(it)
    }
}
