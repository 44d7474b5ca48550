/*
 * Stores the received message list on the response and passes the response to result. Unlike the
 * other list steps, it assigns the List directly, with no ArrayList cast.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao

internal class TranslateNotifications(
    private val data: ResponseMessageDao,
    private val result: (ResponseMessageDao) -> Unit
) : (List<RealmMessageDao>) -> Unit {
    override fun invoke(it: List<RealmMessageDao>) {
        data.notifications = it
        result(data)
    }
}
