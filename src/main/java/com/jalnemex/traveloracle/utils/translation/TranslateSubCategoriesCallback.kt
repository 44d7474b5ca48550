/*
 * Stores the received list as the category's subCategories, then passes the category to result;
 * the cast needs an ArrayList at runtime.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao
import java.util.ArrayList

internal class TranslateSubCategoriesCallback(
    val data: ResponseCategoryDao,
    val result: (ResponseCategoryDao)->Unit
): (List<ResponseCategoryDao>) -> Unit {
    override fun invoke(it: List<ResponseCategoryDao>) {
        data.subCategories = it as ArrayList<ResponseCategoryDao>
        result(data)
    }
}
