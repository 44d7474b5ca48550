/*
 * Sets the disease category's name from the received string and passes that same changed object to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseCategoryDao

internal class TranslateDiseaseCategoryNameCallback(
    val data: ResponseDiseaseCategoryDao,
    val result: (ResponseDiseaseCategoryDao)->Unit,
): (String) -> Unit {
    override fun invoke(it: String) {
        data.name = it
        result(data)
    }
}
