package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao

/**
 * 数组-对象 + 结束符
 * @property tData MutableList<RealmMessageDao>
 * @property result Function1<List<RealmMessageDao>, Unit>
 * @constructor
 */
internal class MessageDaoInnerAppender(
    private val tData: MutableList<RealmMessageDao>,
    private val result: (List<RealmMessageDao>) -> Unit
) : (RealmMessageDao) -> Unit {
    /**
     * This ends the chain: it adds the item and calls result once, passing tData itself.
     */
    override fun invoke(it: RealmMessageDao) {
        tData.add(it)
        result(tData)
    }
}
