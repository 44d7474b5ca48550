/*
 * Drives MediaRecorder to capture microphone audio as AAC in MPEG-4 files under
 * SosFileHelpers.getDir(), and MediaPlayer to play one file back. In piece mode, startRecorder
 * opens a fresh file and schedules nextPiece on the main-looper handler; nextPiece closes the file
 * through finishRecorder, hands its path to the listener and starts the next one. The pieces keep
 * chaining every PIECE_LENGTH_MS until stopRecording cancels the pending callback. startRecorder
 * sets recorder and currentFile together, and finishRecorder clears them together.
 */
package com.jalnemex.traveloracle.sosService;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records audio from the microphone into files of SosFileHelpers' folder and plays a file back.
 * A single-file helper records one file from start to stop. Otherwise the recording is cut into
 * pieces of PIECE_LENGTH_MS: each finished piece goes to oneFileReady and recording goes on in a
 * new file, and the last piece goes to onRecordStopped.
 */
public class AudioHelper {

    private static final String TAG = "AudioHelper";
    /**
     * 30 seconds per piece.
     */
    public static final long PIECE_LENGTH_MS = 30 * 1000L;

    private final FileReadyListener listener;
    private final boolean singleFile;
    /**
     * Bound to the main looper, so nextPiece runs on the main thread whatever thread started the
     * recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean dateName = false;
    private int fileCounter = 0;
    /**
     * Fixed for each helper, so numbered names from one helper share a prefix and differ only in
     * fileCounter, e.g. audio_<createdAt>_1.m4a, then audio_<createdAt>_2.m4a.
     */
    private final long createdAt = System.currentTimeMillis();

    private MediaRecorder recorder;
    private File currentFile;
    private MediaPlayer player;

    private final Runnable nextPiece = new Runnable() {
        @Override
        public void run() {
            String finished = finishRecorder();
            if (finished != null && listener != null) {
                listener.oneFileReady(finished);
            }
            startRecorder();
        }
    };

    public AudioHelper(FileReadyListener listener, boolean singleFile) {
        this.listener = listener;
        this.singleFile = singleFile;
    }

    /**
     * True names the files by the time their recording starts; false numbers them.
     */
    public void setDateName(boolean dateName) {
        this.dateName = dateName;
    }

    /**
     * Starts recording into a new file. A recording still running is finished first and handed
     * on as a ready file.
     */
    public void startNewFileRecord() {
        // Cancels a pending piece switch first; otherwise the old nextPiece would still fire, cut
        // the new file short, and run a second chain beside the one startRecorder posts.
        handler.removeCallbacks(nextPiece);
        if (recorder != null) {
            String finished = finishRecorder();
            if (finished != null && listener != null) {
                listener.oneFileReady(finished);
            }
        }
        startRecorder();
    }

    /**
     * Stops recording. The finished file, or null when none was recorded, goes to
     * onRecordStopped.
     */
    public void stopRecording() {
        // Removing the callback before finishing stops a queued nextPiece from starting a new
        // recorder after the stop.
        handler.removeCallbacks(nextPiece);
        String finished = finishRecorder();
        if (listener != null) {
            listener.onRecordStopped(finished);
        }
    }

    public void playAudio(String path) {
        // Only one player exists at a time: any earlier playback is stopped and released before
        // the new one is built.
        stopAudio();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            // prepare() is synchronous and blocks until the source is read; an unreadable path
            // throws IOException, and the catch releases the half-built player.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot play " + path, e);
            stopAudio();
        }
    }

    public void stopAudio() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }

    private void startRecorder() {
        // Every call takes a new name from nextFileName, so a failed start still advances
        // fileCounter.
        currentFile = new File(SosFileHelpers.getDir(), nextFileName());
        try {
            // The file exists from the start, so its path is valid while the recorder writes.
            currentFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(currentFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot start recording", e);
            // On failure the recorder and the empty file are discarded and no piece is scheduled,
            // so the chain ends; recorder stays null, and a later finishRecorder returns null.
            releaseRecorder();
            currentFile.delete();
            currentFile = null;
            return;
        }
        if (!singleFile) {
            handler.postDelayed(nextPiece, PIECE_LENGTH_MS);
        }
    }

    /**
     * Stops and releases the recorder. Returns the path of the finished file, or null when
     * nothing was recorded.
     */
    private String finishRecorder() {
        if (recorder == null) {
            return null;
        }
        File file = currentFile;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio data was received
            ok = false;
        }
        // Released whether or not stop() succeeded, so a failed stop does not leave the native
        // recorder open.
        releaseRecorder();
        currentFile = null;
        if (file == null) {
            return null;
        }
        if (!ok) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private String nextFileName() {
        // The counter is raised before use, so the first name ends in _1; with dateName it also
        // keeps two pieces started within the same second apart.
        fileCounter++;
        if (dateName) {
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            return "audio_" + date + "_" + fileCounter + ".m4a";
        }
        return "audio_" + createdAt + "_" + fileCounter + ".m4a";
    }
}
