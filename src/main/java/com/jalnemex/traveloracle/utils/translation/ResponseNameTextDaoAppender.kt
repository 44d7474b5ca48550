/*
 * Appends one translated item to tData and hands that same mutable list, not a copy, to result, so
 * result also sees every element added earlier.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao

/**
 * 数组-对象 + 结束符
 * @property tData MutableList<ResponseNameTextDao>
 * @property result Function1<List<ResponseNameTextDao>, Unit>
 * @constructor
 */
internal class ResponseNameTextDaoAppender(
    private val tData: MutableList<ResponseNameTextDao>,
    private val result: (List<ResponseNameTextDao>) -> Unit
) : (ResponseNameTextDao) -> Unit {
    override fun invoke(it: ResponseNameTextDao) {
        tData.add(it)
        result(tData)
    }
}
