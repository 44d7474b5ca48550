/*
 * Translates response data, notification messages, link items and HTML into the app's locale,
 * feeding one text at a time to the TranslationCore singleton and handing results back through
 * callbacks. The ResponseAppData, ResponseMessageDao and link-list entry points return their input
 * untouched unless Utils.isTravelOracle() is true and the stored KEY_CURRENT_LOCALE is not "en"
 * and equals the R.string.locale resource. List helpers walk a ListIterator recursively and start
 * each next item only from the previous item's callback, so items are translated one after
 * another. Alert, advice, article, country, message and link items hand their first translated
 * field to a callback class together with the item and the final result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import android.util.Log
import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseCategoryDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao
import com.jalnemex.traveloracle.ui.main.fiveElement.LinkItemModel
import com.jalnemex.traveloracle.utils.SharedPrefUtil
import com.jalnemex.traveloracle.utils.Utils
import com.jalnemex.traveloracle.utils.extension.isHtml
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.util.concurrent.atomic.AtomicInteger

/**
 * Has no fields; the progress of a call lives only in the iterators, accumulated lists and lambdas
 * passed down its chain.
 */
class Translator {
    init {
        // TranslationCore.releaseIfNeeded() runs on every construction and once more in
        // translate(ResponseAppData) right before a translation run.
        TranslationCore.getInstance().releaseIfNeeded()
    }

    /**
     * Alerts, countries, advices and diseases are translated in turn through the TranslateAlerts
     * chain, which stores each translated list on the data and clears KEY_IS_TRANSLATED before the
     * same data object is passed to result.
     */
    fun translate(data: ResponseAppData, context: Context, result: (ResponseAppData) -> Unit) {
        // With Utils.isTravelOracle() false the same data object goes straight to result, without
        // reading preferences.
        if(!Utils.isTravelOracle()) {
            result.invoke(data)
            return
        }

        // KEY_CURRENT_LOCALE falls back to "en" when unset, and "en" never triggers translation.
        val currentLocale = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en")
        // Both conditions must hold: stored "de" with R.string.locale "de" translates, while
        // stored "de" with resource "fr", or stored "en", returns data as is.
        if (!currentLocale.equals("en") && currentLocale.equals(context.getString(R.string.locale))) {
            TranslationCore.getInstance().releaseIfNeeded()
            Log.e(TAG, "Start")
            // TranslateAlerts receives the locale read here; the country helpers below skip their
            // own preference read whenever they are handed a non-empty locale.
            translateResponseAlertDaos(data.alerts, context, TranslateAlerts(data, this, currentLocale, context, result))
        } else {
            result.invoke(data)
        }
    }

    /**
     * Same pattern in each translate...Daos helper: null gives a new empty ArrayList, an empty
     * list is returned as the same instance, and otherwise the loop builds a new list.
     */
    internal fun translateResponseCountryDaos(currentLocale: String, data: List<ResponseCountryDao>?, context: Context, result: (List<ResponseCountryDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslate(currentLocale, iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    /**
     * One item per call: the accumulated list is copied into a fresh ArrayList, the item's
     * translation is appended, and the next call starts only inside that callback. For [A, B, C]
     * the steps hold [A'], [A', B'], [A', B', C'] and the last list goes to result, keeping input
     * order.
     */
    private fun loopTranslate(currentLocale: String, iter: ListIterator<ResponseCountryDao>, data: List<ResponseCountryDao>, context: Context, result: (List<ResponseCountryDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseCountryDao>()
        translatedList.addAll(data)
        translate(currentLocale, item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslate(currentLocale, iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    /**
     * The currentLocale parameter only controls the gate: when empty, the stored locale is read
     * and checked as in translate(ResponseAppData); any non-empty value, even "en", skips the
     * check and translates.
     */
    fun translate(currentLocale: String, data: ResponseCountryDao, context: Context, result: (ResponseCountryDao) -> Unit) {
        if(!Utils.isTravelOracle()) {
            result.invoke(data)
            return
        }

        if(currentLocale.isEmpty()) {
            // The value read here shadows the parameter and is used only for the check below.
            val currentLocale = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en")
            if (currentLocale.equals("en") || !currentLocale.equals(context.getString(R.string.locale))) {
                result.invoke(data)
                return
            }
        }

        // The locale is already settled, so translateText gets false; the translated countryName
        // goes to TranslateCountry along with the item and result.
        translateText(data.countryName, false, context, TranslateCountry(data, this, context, result))
    }

    /**
     * Same null, empty and order rules as translateResponseCountryDaos; no locale check happens
     * here or in the per-item translate.
     */
    private fun translateResponseAlertDaos(data: List<ResponseAlertDao>?, context: Context, result: (List<ResponseAlertDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseAlertDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    /**
     * iter must have a next element: iter.next() runs without a check and would throw
     * NoSuchElementException on an exhausted iterator.
     */
    internal fun loopTranslateResponseAlertDao(iter: ListIterator<ResponseAlertDao>, data: List<ResponseAlertDao>, context: Context, result: (List<ResponseAlertDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseAlertDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseAlertDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseAlertDao, context: Context, result: (ResponseAlertDao) -> Unit) {
        // Only countryName is sent here; its translation and the original alert are passed to
        // TranslateAlert.
        translateText(data.countryName, false, context, TranslateAlert(data, this, context, result))
    }

    /**
     * Same null, empty and order rules as translateResponseCountryDaos.
     */
    internal fun translateResponseAdviceDaos(data: List<ResponseAdviceDao>?, context: Context, result: (List<ResponseAdviceDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseAdviceDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    internal fun loopTranslateResponseAdviceDao(iter: ListIterator<ResponseAdviceDao>, data: List<ResponseAdviceDao>, context: Context, result: (List<ResponseAdviceDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseAdviceDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseAdviceDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseAdviceDao, context: Context, result: (ResponseAdviceDao) -> Unit) {
        // The advice title is translated first and handed to TranslateAdvice with the original
        // item and result.
        translateText(data.title, false, context, TranslateAdvice(data, this, context, result))
    }

    internal fun translateResponseArticleDaos(data: List<ResponseArticleDao>?, context: Context, result: (List<ResponseArticleDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseArticleDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    /**
     * As with the alert loop, iter must not be exhausted when this is called.
     */
    internal fun loopTranslateResponseArticleDao(iter: ListIterator<ResponseArticleDao>, data: List<ResponseArticleDao>, context: Context, result: (List<ResponseArticleDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseArticleDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseArticleDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseArticleDao, context: Context, result: (ResponseArticleDao) -> Unit) {
        // The article title goes to TranslateArticleTitleCallback together with the article and
        // result.
        translateText(data.title, false, context, TranslateArticleTitleCallback(data, this, context, result))
    }

    internal fun translateResponseDiseaseDaos(data: List<ResponseDiseaseDao>?, context: Context, result: (List<ResponseDiseaseDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseDiseaseDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    internal fun loopTranslateResponseDiseaseDao(iter: ListIterator<ResponseDiseaseDao>, data: List<ResponseDiseaseDao>, context: Context, result: (List<ResponseDiseaseDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseDiseaseDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseDiseaseDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseDiseaseDao, context: Context, result: (ResponseDiseaseDao) -> Unit) {
        // The name is overwritten in place and the same instance is returned, so the output list
        // holds the caller's objects, now translated; a null or empty name becomes "".
        translateText(data.name, false, context){
            data.name = it
            result.invoke(data)
        }
    }

    internal fun translateResponseCategoryDaos(data: List<ResponseCategoryDao>?, context: Context, result: (List<ResponseCategoryDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseCategoryDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    internal fun loopTranslateResponseCategoryDao(iter: ListIterator<ResponseCategoryDao>, data: List<ResponseCategoryDao>, context: Context, result: (List<ResponseCategoryDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseCategoryDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseCategoryDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseCategoryDao, context: Context, result: (ResponseCategoryDao) -> Unit) {
        // Same in-place rewrite of name as for diseases.
        translateText(data.name, false, context){
            data.name = it
            result.invoke(data)
        }
    }

    internal fun translateResponseDiseaseCategoryDaos(data: List<ResponseDiseaseCategoryDao>?, context: Context, result: (List<ResponseDiseaseCategoryDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseDiseaseCategoryDao(iter, emptyList(), context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    internal fun loopTranslateResponseDiseaseCategoryDao(iter: ListIterator<ResponseDiseaseCategoryDao>, data: List<ResponseDiseaseCategoryDao>, context: Context, result: (List<ResponseDiseaseCategoryDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<ResponseDiseaseCategoryDao>()
        translatedList.addAll(data)
        translate(item, context) {
            translatedList.add(it)
            if (iter.hasNext()) {
                loopTranslateResponseDiseaseCategoryDao(iter, translatedList, context, result)
            } else {
                result.invoke(translatedList)
            }
        }
    }

    private fun translate(data: ResponseDiseaseCategoryDao, context: Context, result: (ResponseDiseaseCategoryDao) -> Unit) {
        // Mutates name in place like the disease and category versions.
        translateText(data.name, false, context){
            data.name = it
            result.invoke(data)
        }
    }

    /**
     * Unlike the helpers above, a non-empty list comes back reversed: [A, B, C] yields [C', B',
     * A'].
     */
    internal fun translateResponseNameTextDaos(data: List<ResponseNameTextDao>?, context: Context, result: (List<ResponseNameTextDao>) -> Unit) {
        if(data == null) {
            result.invoke(ArrayList())
            return
        }

        val iter = data.listIterator()
        if(iter.hasNext()) {
            loopTranslateResponseNameTextDao(iter, context) { result.invoke(it) }
        } else {
            result.invoke(data)
        }
    }

    // The remaining items are translated first, then the current item is appended
    private fun loopTranslateResponseNameTextDao(iter: ListIterator<ResponseNameTextDao>, context: Context, result: (List<ResponseNameTextDao>) -> Unit) {
        // The nested calls consume the iterator before any translation starts; the last item is
        // translated first and each outer level appends its own item after the inner result, so
        // translation runs C, B, A.
        val item = iter.next()
        val translatedList = ArrayList<ResponseNameTextDao>()
        if (iter.hasNext()) {
            loopTranslateResponseNameTextDao(iter, context) { rest ->
                translatedList.addAll(rest)
                translate(item, context) {
                    translatedList.add(it)
                    result.invoke(translatedList)
                }
            }
        } else {
            translate(item, context) {
                translatedList.add(it)
                result.invoke(translatedList)
            }
        }
    }

    internal fun translate(data: ResponseNameTextDao, context: Context, result: (ResponseNameTextDao) -> Unit) {
        // Rewrites name in place and returns the same object.
        translateText(data.name, false, context){
            data.name = it
            result.invoke(data)
        }
    }

    /**
     * Titles and bodies are written onto the notifications themselves, so data.notifications keeps
     * its order. The list from the loop comes back reversed and is ignored.
     */
    fun translate(data: ResponseMessageDao, context: Context, result: (ResponseMessageDao) -> Unit){
        if(!Utils.isTravelOracle()) {
            result.invoke(data)
            return
        }

        val currentLocale = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en")
        if(!currentLocale.equals("en") && currentLocale.equals(context.getString(R.string.locale))) {
            // An empty notifications list skips the loop and returns data at once.
            val iter = data.notifications.listIterator()
            if(iter.hasNext()) {
                loopTranslateMessageDao(iter, context) { result.invoke(data) }
            } else {
                result.invoke(data)
            }
        } else {
            result.invoke(data)
        }
    }

    /**
     * Same last-to-first recursion as loopTranslateResponseNameTextDao; each level allocates its
     * own list, so only the outermost list holds every message.
     */
    private fun loopTranslateMessageDao(iter: ListIterator<RealmMessageDao>, context: Context, result: (List<RealmMessageDao>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<RealmMessageDao>()
        if (iter.hasNext()) {
            loopTranslateMessageDao(iter, context) { rest ->
                translatedList.addAll(rest)
                translate(item, context) {
                    translatedList.add(it)
                    result.invoke(translatedList)
                }
            }
        } else {
            translate(item, context) {
                translatedList.add(it)
                result.invoke(translatedList)
            }
        }
    }

    internal fun translate(data: RealmMessageDao, context: Context, result: (RealmMessageDao) -> Unit) {
        // Translates the title, then hands it to TranslateMessageTitle with the message and
        // result.
        translateText(data.title, false, context, TranslateMessageTitle(data, this, context, result))
    }

    /**
     * Gated like translate(ResponseAppData); for a non-empty list result receives a new list in
     * reverse order, e.g. [A, B] becomes [B', A'].
     */
    fun translate(data: List<LinkItemModel>, context: Context, result: (List<LinkItemModel>) -> Unit){
        if(!Utils.isTravelOracle()) {
            result.invoke(data)
            return
        }

        val currentLocale = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en")
        if(!currentLocale.equals("en") && currentLocale.equals(context.getString(R.string.locale))) {
            val iter = data.listIterator()
            if(iter.hasNext()) {
                loopTranslateLinkItemModel(iter, context) { result.invoke(it) }
            } else {
                result.invoke(data)
            }
        } else {
            result.invoke(data)
        }
    }

    private fun loopTranslateLinkItemModel(iter: ListIterator<LinkItemModel>, context: Context, result: (List<LinkItemModel>) -> Unit) {
        val item = iter.next()
        val translatedList = ArrayList<LinkItemModel>()
        if (iter.hasNext()) {
            loopTranslateLinkItemModel(iter, context) { rest ->
                translatedList.addAll(rest)
                // LinkItemModelAddCallback appends the translated item to this level's list and
                // passes that list up, as the lambda in the else branch does.
                translate(item, context, LinkItemModelAddCallback(translatedList, result))
            }
        } else {
            translate(item, context) {
                translatedList.add(it)
                result.invoke(translatedList)
            }
        }
    }

    internal fun translate(data: LinkItemModel, context: Context, result: (LinkItemModel) -> Unit) {
        // The title goes to TranslateLinkTitle with the item and result.
        translateText(data.title, false, context, TranslateLinkTitle(data, this, context, result))
    }

    /**
     * Convenience overload that always applies the locale check.
     */
    fun translateText(text: String?, context: Context, result: (String) -> Unit) {
        translateText(text, true, context, result)
    }

    fun translateText(text: String?, shouldCheckLocale: Boolean, context: Context, result: (String) -> Unit) {
        // Runs before the isTravelOracle check, so null and "" yield "" even when translation is
        // off.
        if(text == null || text.isEmpty()){
            result.invoke("")
            return
        }

        if(!Utils.isTravelOracle()) {
            result.invoke(text)
            return
        }

        // Callers that have already checked the locale pass false to avoid a second preference
        // read; with true, stored "en" or a locale differing from R.string.locale returns the text
        // unchanged.
        if(shouldCheckLocale) {
            val currentLocale = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en")
            if (currentLocale.equals("en") || !currentLocale.equals(context.getString(R.string.locale))) {
                result.invoke(text)
                return
            }
        }

        // Only non-empty text reaches TranslationCore, which is given result directly.
        TranslationCore.getInstance().translate(text, result)
    }

    /**
     * No locale gate is applied: once the text is non-empty and Utils.isTravelOracle() is true it
     * is translated, and the stored locale is read only to choose text direction.
     */
    fun translateHtml(text: String?, context: Context, result: (String) -> Unit){
        if(text == null || text.isEmpty()){
            result.invoke("")
            return
        }

        if(!Utils.isTravelOracle()) {
            result.invoke(text)
            return
        }

        // Plain text goes to translateText with the locale check off.
        if(!text.isHtml()) {
            translateText(text, false, context, result)
            return
        }

        // Jsoup.parse wraps fragments in html, head and body, so the result is a full document
        // even for input like "<p>Hi</p>".
        val document : Document = Jsoup.parse(text)
        val translateCenter = TranslationCore.getInstance()
        val count = AtomicInteger()
        // For Arabic, every element, including html, head and body, gets dir="RTL" before
        // translation.
        if(SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en") == "ar")
            document.allElements.forEach {
                it.attr("dir", "RTL")
            }
        // Elements.textNodes() collects each element's direct text children, so every text node of
        // the document is visited once.
        val textNodes = document.allElements.textNodes()
        val totalCount = textNodes.count()
        // Without text nodes the loop would never reach the count check, so result is called here
        // or it would never be called.
        if(totalCount == 0) {
            result.invoke(document.outerHtml())
            return
        }
        textNodes.forEach {
            // This TranslationCore.translate overload returns a string directly, which replaces
            // the node's text, so nodes are rewritten one by one in document order.
            it.text(translateCenter.translate(it.text()))
            // The counter reaches totalCount only after the last node, so result fires exactly
            // once: with 3 text nodes, after the third replacement.
            if(totalCount == count.incrementAndGet()) {
                result.invoke(document.outerHtml())
            }
        }
    }
}
