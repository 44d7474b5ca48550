package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

/**
 * 数组-数组 + 结束符
 * @property tData MutableList<ResponseNameTextDao>
 * @property translator Translator
 * @property item ResponseNameTextDao
 * @property context Context
 * @property result Function1<List<ResponseNameTextDao>, Unit>
 * @constructor
 */
internal class ResponseNameTextDaoTranslated(
    private val tData: MutableList<ResponseNameTextDao>,
    private val translator: Translator,
    private val item: ResponseNameTextDao,
    private val context: Context,
    private val result: (List<ResponseNameTextDao>) -> Unit
) : (List<ResponseNameTextDao>) -> Unit {
    /**
     * The translated list goes into tData first, and item is translated last, so item always ends
     * up as the final element.
     */
    override fun invoke(it: List<ResponseNameTextDao>) {
        tData.addAll(it)
        // For example, two translated entries plus item give result three entries.
        translator.translate(item, context, ResponseNameTextDaoInnerAppender(tData, result))
    }
}
