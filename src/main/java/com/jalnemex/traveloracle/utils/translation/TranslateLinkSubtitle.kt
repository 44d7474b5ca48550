/*
 * Last step of the link chain: stores the subtitle into the model and passes that same model to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel

internal class TranslateLinkSubtitle(
    private val model: LinkItemModel,
    private val result: (LinkItemModel) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.subtitle = it
        result(model)
    }

}
