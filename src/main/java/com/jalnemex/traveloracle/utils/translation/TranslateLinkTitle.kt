/*
 * Stores the received string as the link title, then sends the subtitle through translateHtml.
 * TranslateLinkSubtitle writes that string back and calls result with the same model.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

internal class TranslateLinkTitle(
    private val model: LinkItemModel,
    private val translator: Translator,
    private val context: Context,
    private val result: (LinkItemModel) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.title = it
        translator.translateHtml(model.subtitle, context, TranslateLinkSubtitle(
            model = model,
            result = result
        ))
    }

}
