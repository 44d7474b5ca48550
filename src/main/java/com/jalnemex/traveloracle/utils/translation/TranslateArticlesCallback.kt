/*
 * Stores the received list as the article's nested articles, then passes the article to result;
 * the cast needs an ArrayList at runtime.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao
import java.util.ArrayList

internal class TranslateArticlesCallback(
    val data: ResponseArticleDao,
    val result: (ResponseArticleDao)->Unit,
): (List<ResponseArticleDao>) -> Unit {
    override fun invoke(it: List<ResponseArticleDao>) {
        data.articles = it as ArrayList<ResponseArticleDao>
        result(data)
    }
}
