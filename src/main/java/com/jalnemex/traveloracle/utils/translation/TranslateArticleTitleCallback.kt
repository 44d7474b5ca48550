/*
 * Writes the received string into the article's title, then hands its nested articles to the
 * Translator; TranslateArticlesCallback later stores them and calls result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao

internal class TranslateArticleTitleCallback(
    val data: ResponseArticleDao,
    val translator: Translator,
    val context: Context,
    val result: (ResponseArticleDao)->Unit,
): (String) -> Unit {
    override fun invoke(it: String) {
        data.title = it
        translator.translateResponseArticleDaos(data.articles, context, TranslateArticlesCallback(data, result))
    }
}
