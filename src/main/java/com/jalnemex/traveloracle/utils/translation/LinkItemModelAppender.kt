package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

/**
 * 数组-对象 + 结束符
 * @property tData MutableList<LinkItemModel>
 * @property result Function1<List<LinkItemModel>, Unit>
 * @constructor
 */
internal class LinkItemModelAppender(
    private val tData: MutableList<LinkItemModel>,
    private val result: (List<LinkItemModel>) -> Unit
) : (LinkItemModel) -> Unit {
    /**
     * Adds the single translated item, then hands result the shared tData object itself, not a
     * copy.
     */
    override fun invoke(it: LinkItemModel) {
        tData.add(it)
        result(tData)
    }
}
