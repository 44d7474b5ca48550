/*
 * Last step of the country chain: replaces worldReports and hands result the ResponseCountryDao
 * that every earlier step in the chain mutated.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

internal class TranslateWorldReports(
    private val data: ResponseCountryDao,
    private val result: (ResponseCountryDao) -> Unit
) : (List<ResponseNameTextDao>) -> Unit {
    override fun invoke(it: List<ResponseNameTextDao>) {
        data.worldReports = it as ArrayList<ResponseNameTextDao>
        result(data)
    }

}
