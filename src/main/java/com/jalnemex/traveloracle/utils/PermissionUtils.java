/*
 * Reads the state of the location permissions without requesting them, so callers decide for
 * themselves whether to ask.
 */
package com.jalnemex.traveloracle.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Permission checks that never prompt.
 */
public class PermissionUtils {

    /**
     * True when fine location is granted and, from API 29 on, background location as well, which
     * location updates delivered to a receiver need.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Below API 29 background location is not a separate permission, so fine location alone
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return fine;
        return fine && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
