/*
 * Last step of the advice chain started in TranslateAdvice: replaces the article list and passes
 * the same advice object to result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao

internal class TranslateArticles(
    private val data: ResponseAdviceDao,
    private val result: (ResponseAdviceDao) -> Unit
) : (List<ResponseArticleDao>) -> Unit {
    override fun invoke(it: List<ResponseArticleDao>) {
        data.articles = it as ArrayList<ResponseArticleDao>
        result(data)
    }

}
