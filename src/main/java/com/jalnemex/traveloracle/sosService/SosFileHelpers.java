/*
 * Resolves the sos_files folder under the app's cache directory, creates it when a caller needs
 * it, and removes it with all of its contents depth-first.
 */
package com.jalnemex.traveloracle.sosService;

import com.jalnemex.traveloracle.TravelOracleApplication;

import java.io.File;

/**
 * The folder that holds the audio files recorded for mayday alerts and messages.
 */
public class SosFileHelpers {

    private static final String DIR_NAME = "sos_files";

    /**
     * The folder in the app's cache. It is created when missing.
     */
    public static File getDir() {
        File dir = new File(TravelOracleApplication.getAppContext().getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the folder with every file in it.
     */
    public static void deleteDir() {
        File dir = new File(TravelOracleApplication.getAppContext().getCacheDir(), DIR_NAME);
        deleteRecursive(dir);
    }

    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, so then the loop is skipped and only the
            // delete below is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // Children are removed first because File.delete removes a directory only when it is
        // empty.
        file.delete();
    }
}
