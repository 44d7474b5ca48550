package com.jalnemex.traveloracle.sosService;

/**
 * Callbacks of AudioHelper. Both receive the absolute path of a finished audio file.
 */
public interface FileReadyListener {

    /**
     * A piece of a recording in pieces is finished while recording goes on in a new file.
     */
    void oneFileReady(String file);

    /**
     * Recording was stopped; the file written last is finished (null when nothing was recorded).
     */
    void onRecordStopped(String file);
}
