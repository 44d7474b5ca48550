/*
 * Stores the string it receives as the advice title, then sends the advice's articles to the
 * translator. TranslateArticles stores the articles it gets back and passes the same mutated
 * object to result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao

internal class TranslateAdvice(
    private val data: ResponseAdviceDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (ResponseAdviceDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.title = it
        translator.translateResponseArticleDaos(
            data.articles,
            context,
            TranslateArticles(data = data, result = result)
        )
    }
}
