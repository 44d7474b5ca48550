/*
 * Keeps one app-wide offline translator that loads an English-to-target model, taking the target
 * from the saved locale or, when that is "en", from the locale string resource. Construction runs
 * initTranslator, which loads a model only for a non-English target whose model folder exists.
 * release later loads the model for the current locale. Both translate overloads return the input
 * unchanged unless the app check passes and isInit is true.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import android.util.Log
import com.quanotor.offlinesdk.QuanotorTranslator
import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.TravelOracleApplication
import com.jalnemex.traveloracle.utils.SharedPrefUtil
import com.jalnemex.traveloracle.utils.Utils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TranslationCore(private val context: Context) {

    companion object {
        /**
         * Java callers of the companion see this getter as instance(), which avoids a name clash
         * with the explicit getInstance() function below.
         */
        @get:JvmName("instance")
        val instance by lazy {
            TranslationCore(TravelOracleApplication.getAppContext())
        }
        fun getInstance() = instance
    }

    private val EN_CODE = "en"
    private val MODELS_DIR_NAME = "quanotor_models"

    /**
     * Gates both translate overloads; only release sets it true, after a model loads, and it
     * clears it before any early return.
     */
    private var isInit = false

    private lateinit var translator: QuanotorTranslator
    /**
     * Has a single thread, so callback translations run one at a time in submission order.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)
    private lateinit var modelsDir: String
    /**
     * The source language is always English; only the target language changes.
     */
    private var sourceLang = EN_CODE
    /**
     * Set when initTranslator starts loading; each translation logs the seconds elapsed since
     * then.
     */
    private var startTime = 0L

    init {
        Log.e("TTT", "init in init")
        initTranslator()
    }

    fun releaseIfNeeded() {
        if (!isInit) release()
    }

    // Releases the loaded model and loads the one for the current locale again.
    fun release() {
        if (!Utils.isTravelOracle()) return

        Log.e("TTT", "start translate release")

        try {
            // A value of "en", whether stored or defaulted, falls through to the locale resource,
            // so English is chosen only when both give "en".
            var newLang = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", EN_CODE)

            if (newLang == EN_CODE) {
                newLang = TravelOracleApplication.getInstance().getString(R.string.locale)
            }

            // Cleared before the English check, so switching to English makes translate pass text
            // through unchanged.
            isInit = false

            if (newLang == EN_CODE) return

            Log.e("TTT", "before translate release")

            translator.release()

            Log.e("TTT", "end translate release")

            // Reuses the modelsDir that initTranslator set; any exception from release or
            // initModel is caught below and leaves isInit false.
            translator.initModel(modelsDir, sourceLang, newLang)

            isInit = true

            Log.e("TTT", "end translate initModule")
        } catch (e: Exception) {
            Log.e("TTT", "error translate release")
            e.printStackTrace()
        }
    }

    fun initTranslator() {
        Log.e("TTT", "start translate init")

        var newLang = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", EN_CODE)

        if (newLang == EN_CODE) {
            newLang = TravelOracleApplication.getInstance().getString(R.string.locale)
        }

        if (newLang == EN_CODE) {
            Log.e("TTT", "Not init, en locale")
            return
        }

        // The model must sit at filesDir/quanotor_models/en_<lang>, e.g. "en_de".
        val trModel = File(context.filesDir, MODELS_DIR_NAME + "/${EN_CODE}_${newLang}")
        if (!trModel.exists()) {
            Log.e("TTT", "error translate init, not module")
            return
        }

        translator = QuanotorTranslator()
        modelsDir = File(context.filesDir, MODELS_DIR_NAME).absolutePath
        startTime = System.currentTimeMillis()
        translator.initModel(modelsDir, sourceLang, newLang)
        // Milliseconds divided by 1000.0 give seconds; for example, 2500 ms is logged as 2.5.
        val elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0
        Log.e(TAG, elapsedTime.toString())

        Log.e("TTT", "end translate init")
    }

    fun translate(text: String, result: (String) -> Unit) {
        if (!Utils.isTravelOracle()) {
            result(text)
            return
        }

        if (!isInit) {
            Log.e(TAG, "Translator not Init")
            result(text)
            return
        }

        // The callback receives the translated text on the executor thread, while the early
        // returns above invoke it on the caller's thread.
        executor.execute {
            val elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0
            Log.e(TAG, elapsedTime.toString())
            result(translator.translate(text))
        }
    }

    /**
     * Translates on the calling thread and blocks until the result is ready, bypassing the
     * executor.
     */
    fun translate(text: String): String {
        if (!Utils.isTravelOracle()) {
            return text
        }

        if (!isInit) {
            Log.e(TAG, "Translator not Init")
            return text
        }
        val elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0
        Log.e(TAG, elapsedTime.toString())
        return translator.translate(text)
    }
}
