/*
 * Location and locale helpers on Context. Each permission check returns true at once when the
 * grant is already held. Otherwise it starts a prompt (a system request or a settings dialog) and
 * returns false, so the caller has to read the outcome later, for example in its permission
 * callback or on resume. isLocationEnabled reads the system location switch, getCurrentLocale
 * picks a language code from a resource flag and a stored preference, and px and dp convert sizes
 * with the system display density.
 */
package com.jalnemex.traveloracle.utils.extension

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

import com.jalnemex.traveloracle.R
import com.jalnemex.traveloracle.utils.SharedPrefUtil

internal fun Context.checkBackgroundLocationPermissionAPI30(activity: Activity,backgroundLocationRequestCode:Int):Boolean {
    if(checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
        return true
    }
    // Background location is not asked for through a runtime prompt here. The yes button opens
    // this app's system settings page so the user can grant it there, and the method returns false
    // whether or not the dialog is accepted.
    AlertDialog.Builder(this)
        .setTitle(R.string.background_location_permission_title)
        .setMessage(R.string.background_location_permission_message)
        .setPositiveButton(R.string.yes) { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            this.startActivity(intent)
        }
        .setNegativeButton(R.string.no) { dialog, _ ->
            dialog.dismiss()
        }
    .create()
                        .show()
    return false
}

internal fun Context.checkLocationPermissionAPI29(activity: Activity,locationRequestCode:Int):Boolean {
    if(checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)
        && checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
        return true
    }
    // All three location permissions go in one request under locationRequestCode, so the result
    // callback receives them together.
    ActivityCompat.requestPermissions(activity, arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    ),locationRequestCode)
    return false
}

private fun Context.checkSinglePermission(permission : String):Boolean{
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}


fun Context.checkLocationPermissionAPI28(activity: Activity,locationRequestCode:Int):Boolean{
    if(checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)
        && checkSinglePermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
        return true
    }
    ActivityCompat.requestPermissions(activity, arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    ),locationRequestCode)
    return false
}

fun Context.isLocationEnabled(): Boolean {
    val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return  LocationManagerCompat.isLocationEnabled(locationManager)
}

fun Context.getCurrentLocale() : String {
    var language = "en"
    // When is_traveloracle is false the result is always en. When it is true, a stored
    // KEY_CURRENT_LOCALE of en also gives en, and any other stored value gives the language of the
    // current configuration's locale rather than the stored value itself.
    if(this.resources.getBoolean(R.bool.is_traveloracle)) {
        val currentLocale = SharedPrefUtil.readPreferences(
            this,
            "KEY_CURRENT_LOCALE",
            "en"
        )
        if (currentLocale != "en") {
            language =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) this.resources.configuration.locales.get(
                    0
                ).language
                else this.resources.configuration.locale.language
        }
    }
    return language
}

/**
 * Both conversions truncate toward zero: with density 2.75, 10.px is 27 and 10.dp is 3.
 */
val Int.px get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.dp get() = (this / Resources.getSystem().displayMetrics.density).toInt()
