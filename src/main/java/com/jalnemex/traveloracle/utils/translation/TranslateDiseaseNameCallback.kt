/*
 * Sets the disease's name from the received string, then passes that same changed object on to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseDao

internal class TranslateDiseaseNameCallback(
    val data: ResponseDiseaseDao,
    val result: (ResponseDiseaseDao)->Unit,
): (String) -> Unit {
    override fun invoke(it: String) {
        data.name = it
        result(data)
    }
}
