/*
 * Loads the country outlines asset on a new thread for every parseBounds call. Gson turns the JSON
 * into CbDao, and each CbGeometry's point lists are built on that same thread. The outcome is
 * posted to the main looper, so the listener gets exactly one callback on the main thread: success
 * with the data or failure.
 */
package com.jalnemex.traveloracle.utils.mapCountryUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao.CbDao;
import com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao.CbFeatures;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the country outlines shipped in the assets (BOUNDS_FILE) on a background thread and hands
 * the result to the listener on the main thread.
 */
public class CountryBoundsParser {

    private static final String TAG = "CountryBoundsParser";
    public static final String BOUNDS_FILE = "country_bounds.json";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CountryBoundsParser(Context context) {
        // Only the application context is kept, so the parser does not hold on to the screen that
        // created it.
        this.context = context.getApplicationContext();
    }

    public interface BoundsGotListener {
        void onBoundsGetSuccess(CbDao countryBounds);

        void onBoundsGetFailed();
    }

    public void parseBounds(final BoundsGotListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CbDao result = null;
                // Both streams close when the block ends, on success or failure. UTF-8 is fixed
                // rather than the device default.
                try (InputStream in = context.getAssets().open(BOUNDS_FILE);
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    result = new Gson().fromJson(reader, CbDao.class);
                    // Gson yields null for an empty file, which ends in onBoundsGetFailed.
                    if (result != null) {
                        // The point lists are built here, off the main thread.
                        for (CbFeatures feature : result.getFeatures()) {
                            if (feature.getGeometry() != null) {
                                // The return value is discarded; the call fills CbGeometry's
                                // cache, so the main thread later gets the lists without
                                // converting them.
                                feature.getGeometry().getListOfBounds();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Cannot read " + BOUNDS_FILE, e);
                    // Any read, parse or conversion error drops a partly built result, so only the
                    // failure is reported.
                    result = null;
                }

                final CbDao bounds = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bounds != null) {
                            listener.onBoundsGetSuccess(bounds);
                        } else {
                            listener.onBoundsGetFailed();
                        }
                    }
                });
            }
        }, TAG).start();
    }
}
