/*
 * Passes a received list of ResponseDiseaseDao items unchanged to the stored result function,
 * adding no work.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseDao

internal class TranslateDiseaseListCallback(
    val result: (List<ResponseDiseaseDao>)->Unit
): (List<ResponseDiseaseDao>) -> Unit {
    override fun invoke(it: List<ResponseDiseaseDao>) {
        result(it)
    }
}
