package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao

/**
 *
 * 数组-数组 + 结束符
 * @property tData MutableList<RealmMessageDao>
 * @property translator Translator
 * @property item RealmMessageDao
 * @property context Context
 * @property result Function1<List<RealmMessageDao>, Unit>
 * @constructor
 */
internal class MessageDaoTranslated(
    private val tData: MutableList<RealmMessageDao>,
    private val translator: Translator,
    private val item: RealmMessageDao,
    private val context: Context,
    private val result: (List<RealmMessageDao>) -> Unit
) : (List<RealmMessageDao>) -> Unit {
    /**
     * The translated messages are appended first, and item is translated only after them, so it
     * always ends up as the final element.
     */
    override fun invoke(it: List<RealmMessageDao>) {
        tData.addAll(it)
        // For example, two translated messages plus item give result a list of three.
        translator.translate(item, context, MessageDaoInnerAppender(tData, result))
    }
}
