/*
 * Sets the category's name from the received string, then has the Translator process its
 * subCategories, with TranslateSubCategoriesCallback storing them and passing the category to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao

internal class TranslateCategoryNameCallback(
    val data: ResponseCategoryDao,
    val translator: Translator,
    val context: Context,
    val result: (ResponseCategoryDao)->Unit
): (String) -> Unit {
    override fun invoke(it: String) {
        data.name = it
        translator.translateResponseCategoryDaos(data.subCategories, context, TranslateSubCategoriesCallback(data, result))
    }
}
