package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

/**
 *
 * 数组-数组 + 结束符
 * @property tData MutableList<LinkItemModel>
 * @property translator Translator
 * @property item LinkItemModel
 * @property context Context
 * @property result Function1<List<LinkItemModel>, Unit>
 * @constructor
 */
internal class LinkItemModelTranslated(
    private val tData: MutableList<LinkItemModel>,
    private val translator: Translator,
    private val item: LinkItemModel,
    private val context: Context,
    private val result: (List<LinkItemModel>) -> Unit
) : (List<LinkItemModel>) -> Unit {
    /**
     * The translated list goes in first, and item is translated only afterwards, so item always
     * ends up as the last element of tData.
     */
    override fun invoke(it: List<LinkItemModel>) {
        tData.addAll(it)
        // For example, three translated entries plus item give result a four-element list.
        translator.translate(item, context, LinkItemModelAppender(tData, result))
    }
}
