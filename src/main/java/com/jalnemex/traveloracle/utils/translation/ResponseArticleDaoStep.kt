package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao

/**
 * 数组-对象 + 回环
 * @property tData MutableList<ResponseArticleDao>
 * @property iter ListIterator<ResponseArticleDao>
 * @property translator Translator
 * @property context Context
 * @property result Function1<List<ResponseArticleDao>, Unit>
 * @constructor
 */
internal class ResponseArticleDaoStep(
    private val tData: MutableList<ResponseArticleDao>,
    private val iter: ListIterator<ResponseArticleDao>,
    private val translator: Translator,
    private val context: Context,
    private val result: (List<ResponseArticleDao>) -> Unit
) : (ResponseArticleDao) -> Unit {
    /**
     * The next article's translation starts only from inside this callback, so output order
     * matches iterator order.
     */
    override fun invoke(it: ResponseArticleDao) {
        tData.add(it)
        // result is called once, after the final article; for four articles it receives all four
        // in tData.
        if (iter.hasNext()) {
            translator.loopTranslateResponseArticleDao(iter, tData, context, result)
        } else {
            result(tData)
        }
    }
}
