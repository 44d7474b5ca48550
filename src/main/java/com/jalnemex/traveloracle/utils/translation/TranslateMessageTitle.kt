/*
 * Stores the received string as the message title, then sends the body through translateHtml.
 * TranslateMessageBody writes that string back and calls result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao

internal class TranslateMessageTitle(
    private val data: RealmMessageDao,
    private val translator: Translator,
    private val context: Context,
    private val result: (RealmMessageDao) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        data.title = it
        translator.translateHtml(data.body, context, TranslateMessageBody(
            data = data,
            result = result
        ))
    }
}
