/*
 * Sets the item's name from the received string, then passes that same changed object on to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

internal class TranslateNameTextCallback(
    val data: ResponseNameTextDao,
    val result: (ResponseNameTextDao)->Unit,
): (String) -> Unit {
    override fun invoke(it: String) {
        data.name = it
        result(data)
    }
}
