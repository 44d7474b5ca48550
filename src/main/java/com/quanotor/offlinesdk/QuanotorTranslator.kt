/*
 * Wraps a native translator whose library is loaded when the class is first initialized. initModel
 * turns a language pair into model file paths for native setup, translate passes text to native
 * code, and release calls native cleanup.
 */
package com.quanotor.offlinesdk

import java.io.File

class QuanotorTranslator {
    private external fun nativeInit(srcModel: String, dstModel: String, transformerModelPath: String)
    private external fun nativeTranslate(text: String): String
    private external fun nativeRelease()

    companion object {
        init {
            System.loadLibrary("l7x2") // Имя так.целя библиотеки без "lib" и ".so"
        }
    }

    fun initModel(modelParentDirPath: String, sourceLangCode: String, targetLangCode: String){
        // For /models, en and de this gives /models/en_de/1, made absolute even if the parent is
        // relative.
        val rootModelPath = File(modelParentDirPath,"$sourceLangCode" + "_$targetLangCode/1").absolutePath
        val srcModel = rootModelPath + "/$sourceLangCode.spm.model"
        val dstModel = rootModelPath + "/$targetLangCode.spm.model"
        nativeInit(srcModel, dstModel, rootModelPath)
    }

    fun translate(text: String): String {
        return nativeTranslate(text)
    }

    fun release() {
        nativeRelease()
    }

}
