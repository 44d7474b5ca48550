/*
 * Each call appends one translated link item to the shared list, then passes that same list to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

internal class LinkItemModelAddCallback(private val tData: MutableList<LinkItemModel>, private val result: (List<LinkItemModel>) -> Unit) : (LinkItemModel) -> Unit {
    override fun invoke(item: LinkItemModel) {
        tData.add(item)
        result.invoke(tData)
    }
}
