/*
 * Last step of the message chain: stores the body into the message and passes the same object to
 * result.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao

internal class TranslateMessageBody(
    private val data: RealmMessageDao,
    private val result: (RealmMessageDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.body = it
        result(data)
    }
}
