package com.jalnemex.traveloracle.utils

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.FileOutputStream

/**
 * Copy the assets to the application file directory.
 *
 * @param assetsDir assets folder source in the application.
 */
fun copyAssetsToInternalDir(context: Context, assetsDir: String) {
    val resources = context.resources
    val assetsManager = resources.assets

    // A null listing stops the copy for this path.
    val files = assetsManager.list(assetsDir) ?: return

    // A path that lists no children is treated as a file and copied. Otherwise a matching
    // directory is created.
    if (files.isEmpty())
        copyAssetsFileToInternalStorage(assetsManager, assetsDir, context)
    else
        createDir(File(context.filesDir, assetsDir))

    // Each directory is created before its children are visited, because createDir uses mkdir,
    // which needs the parent to exist.
    files.forEach {
        copyAssetsToInternalDir(context, "$assetsDir/$it")
    }
}

/**
 * Copy the asset files to the application file directory.
 *
 * @param assetsManager [AssetManager] from [Resources]
 * @param relativeFilePath assets folder source in the application.
 */
private fun copyAssetsFileToInternalStorage(
    assetsManager: AssetManager,
    relativeFilePath: String,
    context: Context
) {
    assetsManager.open(relativeFilePath).use { input ->
        val outFile = File(context.filesDir, relativeFilePath)
        // The parent folders are made first, since FileOutputStream cannot open a file in a
        // missing directory.
        outFile.createFileAndParent()
        // A file that already exists is overwritten.
        FileOutputStream(outFile).use { output ->
            input.copyTo(output)
        }
    }
}

/**
 * Create a dir.
 *
 * @param file to create [File]
 * @throws RuntimeException if the directory cannot be created
 */
private fun createDir(file: File) {
    if (!file.exists() && !file.mkdir()) {
        throw RuntimeException("Can't create dir on internal storage")
    }
}

/**
 * Create a file and their parents.
 *
 * @receiver that will create the file and their parents [File]
 * @return [Boolean] if the file can be created or already exists
 */
private fun File.createFileAndParent(): Boolean {
    if (parentFile?.exists() != true) {
        if (parentFile?.mkdirs() != true) return false
    }
    // An existing file counts as success.
    return exists() || createNewFile()
}
