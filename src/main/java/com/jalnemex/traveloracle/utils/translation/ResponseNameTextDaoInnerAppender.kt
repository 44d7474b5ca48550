/*
 * Last callback for ResponseNameTextDaoTranslated: after that class adds a translated list to
 * tData, this adds the separately translated item and passes the combined list to result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

/**
 * 数组-对象 + 结束符
 * @property tData MutableList<ResponseNameTextDao>
 * @property result Function1<List<ResponseNameTextDao>, Unit>
 * @constructor
 */
internal class ResponseNameTextDaoInnerAppender(
    private val tData: MutableList<ResponseNameTextDao>,
    private val result: (List<ResponseNameTextDao>) -> Unit
) : (ResponseNameTextDao) -> Unit {
    override fun invoke(it: ResponseNameTextDao) {
        tData.add(it)
        result(tData)
    }
}
