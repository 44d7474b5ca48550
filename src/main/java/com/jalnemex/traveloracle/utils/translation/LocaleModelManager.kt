/*
 * Fetches a translation model for the current locale on demand and reports the outcome through a
 * Boolean callback. startTranslation calls downloadModelIfNeeded, which reports false for English
 * and true at once if filesDir/quanotor_models/en_<locale> exists. Otherwise it asks the backend
 * for a URL, streams the zip into the private TravelOracle directory, then extracts it. A failed
 * request, download or extraction ends in callback(false). A true result makes startTranslation
 * store "0" for KEY_LAST_COUNTRY_UPDATE, initialise TranslationCore and run UpdateContent before
 * it invokes its own callback.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import android.util.Log
import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.backend.TravelRestClient
import com.jalnemex.traveloracle.backend.responseDao.LocaleModelInfo
import com.jalnemex.traveloracle.utils.SharedPrefUtil
import com.jalnemex.traveloracle.utils.UpdateContent
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Downloads, unpacks and caches the English-to-locale translation model under
 * filesDir/quanotor_models, keeping one locale at a time.
 */
class LocaleModelManager {
    /**
     * Only a true result sets up the translator, whether the model was already there or was just
     * extracted. In that case the outer callback waits for the UpdateContent listener; on false it
     * is called straight away.
     */
    fun startTranslation(context: Context, callback: (()-> Unit)?){
        downloadModelIfNeeded(context) {
            if(it) {
                SharedPrefUtil.savePreferences(context, "KEY_LAST_COUNTRY_UPDATE", "0")
                val core = TranslationCore.getInstance()
                core.initTranslator()
                val updateContent = UpdateContent()
                updateContent.updateContentListener = UpdateContent.UpdateContentListener {callback?.invoke()}
                updateContent.updateAlert(true, true)
            } else {
                callback?.invoke()
            }
        }
    }

    fun downloadModelIfNeeded(context: Context, callback: ((Boolean) -> Unit)?){
        // When nothing is saved, the locale falls back to the R.string.locale resource. English
        // needs no model, so it reports false.
        val locale = SharedPrefUtil.readPreferences(context, "KEY_APP_CURRENT_LOCALE", context.getString(R.string.locale))
        if (locale == "en") {
            callback?.invoke(false)
        } else {
            // For locale "de" this is filesDir/quanotor_models/en_de, the same path unzip
            // produces.
            val fullPathModel = "quanotor_models/en_$locale"
            val file = File(context.filesDir, fullPathModel)
            if (file.exists()) {
                // they have already downloaded the model before, no need to re-download it.
                callback?.invoke(true)
                return
            }

            // With no model on disk, the callback is passed down and answered only when the fetch,
            // download and unzip chain ends.
            getLocaleModelUrl(locale, context, callback)
        }
    }

    private fun getLocaleModelUrl(local: String, context: Context, callback: ((Boolean) -> Unit)?){
        TravelRestClient().getLocalModelUrl(local, object : Callback<LocaleModelInfo> {
            override fun onResponse(call: Call<LocaleModelInfo>?, response: Response<LocaleModelInfo>?) {
                if(response?.body()?.url != null) {
                    downloadZip(response.body()!!.url!!, context, local, callback)
                }
                // A missing body or URL reports false.
                if(response?.body()?.url.isNullOrEmpty()){
                    callback?.invoke(false)
                }
            }
            override fun onFailure(call: Call<LocaleModelInfo>?, t: Throwable?) {
                t?.printStackTrace()
                callback?.invoke(false)
            }
        })
    }

    /**
     * The Observable is cold, so nothing is fetched until something subscribes. execute() then
     * blocks the subscribing thread while the body is copied to the file. Each read emits the
     * running percentage, for example 4 MB of 8 MB gives 50. A non-2xx code or a missing body
     * emits an IOException instead.
     */
    private fun download(url: String, file: File): Observable<Int> {
        return Observable.create { sub: ObservableEmitter<Int> ->
            val okHttpClient = OkHttpClient.Builder().build()
            val request: Request = Request.Builder().url(url).build()
            val response: okhttp3.Response = okHttpClient.newCall(request).execute()
            val body: ResponseBody? = response.body()
            val code = response.code()
            if (code >= 200 && code < 300 && body != null) {
                val file_size = body.contentLength()
                val inputStream = body.byteStream()
                FileOutputStream(file).use { fos ->
                    val data = ByteArray(1024 * 8)
                    var total = 0
                    var count = 0
                    while (inputStream.read(data).also { count = it } >= 0) {
                        total += count
                        val progress = (total * 100 / file_size).toInt()
                        fos.write(data, 0, count)
                        sub.onNext(progress)
                    }
                }
                sub.onComplete()
            } else {
                response.close()
                sub.onError(IOException("Model download returned code $code"))
            }
        }
    }


    /**
     * Progress values are ignored, and throttleFirst keeps at most one every two seconds.
     * subscribeOn(newThread) moves the blocking download off the caller's thread. onComplete runs
     * unzip on the observing thread, so the callback on this path runs on a background thread.
     */
    internal fun downloadZip(url: String, context: Context, locale: String, callback: ((Boolean) -> Unit)?){
        val cacheDir = context.getDir("TravelOracle", Context.MODE_PRIVATE)
        download(url, File(cacheDir, "$locale.zip"))
            .throttleFirst(2, TimeUnit.SECONDS)
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.newThread())
            .subscribeOn(Schedulers.newThread())
            .subscribe({}, {
                it.printStackTrace()
                callback?.invoke(false)
                Log.e("TTT", "download feiled")
            }) {
                unzip(locale, context, callback)
            }
    }

    /**
     * Extraction first wipes quanotor_models, so only one locale's model stays on disk. It then
     * writes each entry under filesDir and deletes the downloaded zip.
     */
    private fun unzip(locale: String, context: Context, callback: ((Boolean) -> Unit)?) {
        val cacheDir = context.getDir("TravelOracle", Context.MODE_PRIVATE)
        File(context.filesDir, "quanotor_models").deleteRecursively()
        val zipFile = File(cacheDir, "$locale.zip")
        val zipFilePath = zipFile.path
        val targetDir = context.filesDir
        var fos: FileOutputStream
        Log.e("TTT", "start unzip")
        try {
            val zipInputStream = ZipInputStream(FileInputStream(zipFilePath))
            val modelsDirPath = File(targetDir, "quanotor_models").canonicalPath + File.separator
            var entry: ZipEntry? = zipInputStream.nextEntry
            while (entry != null) {
                // The "en_" prefix is added to each entry, so "de/model.bin" becomes
                // quanotor_models/en_de/model.bin.
                val file = File(targetDir, "quanotor_models/en_${entry.name}")
                // Entries whose names resolve outside quanotor_models, such as ones containing
                // "../", are rejected. The trailing separator stops a sibling like
                // "quanotor_models2" from matching.
                if (!file.canonicalPath.startsWith(modelsDirPath)) throw IOException("Invalid zip entry ${entry.name}")
                // A directory entry only creates its folder. A file entry makes sure its parent
                // exists, because a zip may list a file before its folder or leave the folder out.
                val dir: File? = if (entry.isDirectory) file else file.parentFile
                if (!dir!!.isDirectory && !dir.mkdirs()) throw FileNotFoundException("Failed to create directory $dir")
                if (entry.isDirectory) {
                    entry = zipInputStream.nextEntry
                    continue
                }
                fos = FileOutputStream(file)
                val buffer = ByteArray(2048)
                var count: Int
                while (zipInputStream.read(buffer).also { count = it } > 0) {
                    fos.write(buffer, 0, count)
                }
                fos.close()
                entry = zipInputStream.nextEntry
            }
            zipInputStream.closeEntry()
            zipInputStream.close()
            zipFile.delete()
            Log.e("TTT", "end unzip")
            val core = TranslationCore.getInstance()
            // The core is released before true is reported, and startTranslation then calls
            // initTranslator on it.
            core.release()
            callback?.invoke(true)
        } catch (e: java.lang.Exception) {
            Log.e("TTT", "error unzip")
            e.printStackTrace()
            // The partial output has to go because downloadModelIfNeeded treats any existing
            // en_<locale> folder as a finished model and would never download it again.
            File(context.filesDir, "quanotor_models").deleteRecursively()
            callback?.invoke(false)
        }
    }
}
