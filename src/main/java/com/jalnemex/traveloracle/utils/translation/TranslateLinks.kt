/*
 * Forwards the list unchanged to result and does no other work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

internal class TranslateLinks(
    private val result: (List<LinkItemModel>) -> Unit
) : (List<LinkItemModel>) -> Unit {
    override fun invoke(it: List<LinkItemModel>) {
        result(it)
    }
}
