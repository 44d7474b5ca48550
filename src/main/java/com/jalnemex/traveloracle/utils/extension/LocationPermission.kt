/*
 * Chooses a location permission check by Android version: the fine and coarse request below Q, a
 * request that also includes background location at Q, and a coarse-grant check from R on. The two
 * check methods return true only when the grants are already held; otherwise they leave a prompt
 * or dialog running through the Context helpers. checkBackgroundLocation only reads the grant.
 */
package com.jalnemex.traveloracle.utils.extension

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

class LocationPermission {
    companion object {
        fun checkLocationPermissionWhileAppInUse(activity: Activity,requestCode:Int) : Boolean{
            return when{
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> activity.checkLocationPermissionAPI28(activity,requestCode)
                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> activity.checkLocationPermissionAPI29(activity,requestCode)
                else -> {
                    // From R on this only reads the coarse grant and never prompts, so on false
                    // the caller has to do the asking.
                    ActivityCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                }
            }
        }

        fun checkLocationPermission(activity: Activity,requestCode:Int) : Boolean{
            return when{
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> activity.checkLocationPermissionAPI28(activity,requestCode)
                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> activity.checkLocationPermissionAPI29(activity,requestCode)
                else -> { // API 30 and above
                    // Above Q the grant comes in two steps. Without coarse location the foreground
                    // request runs first, and once it is held the background settings dialog is
                    // shown, so a full grant needs this method to be called again after the first
                    // step.
                    if (ActivityCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.checkBackgroundLocationPermissionAPI30(activity,requestCode)
                    } else {
                        activity.checkLocationPermissionAPI28(activity,requestCode)
                    }

                }
            }
        }

        /**
         * Only checks the grant and never prompts. Before API 29 background location comes with
         * the fine location grant.
         */
        fun checkBackgroundLocation(activity: Activity): Boolean{
            return ActivityCompat.checkSelfPermission(
                activity,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Manifest.permission.ACCESS_FINE_LOCATION
                else Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
