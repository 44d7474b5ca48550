/*
 * Routes three permission-gated actions of SettingsFragment: location, audio recording and image
 * capture. Each entry point runs the fragment's action immediately if every permission in its
 * group is already granted. Otherwise it asks the fragment to request that group under its own
 * request code. onRequestPermissionsResult matches the code and runs the same action only when all
 * results were granted. The fragment must forward its permission results here for the grant path
 * to complete.
 */
package com.jalnemex.traveloracle.ui.main.settings.fragments;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SettingsFragmentPermissionsDispatcher {

    /**
     * Request codes must differ from each other so onRequestPermissionsResult can tell which
     * action to resume.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSIONS = 7;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSIONS = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private SettingsFragmentPermissionsDispatcher() {
    }

    private static final int REQUEST_REQUESTRECORDAUDIOPERMISSION = 8;

    /**
     * Both permissions must be granted; hasSelfPermissions and verifyPermissions check the whole
     * group, not just one entry.
     */
    private static final String[] PERMISSION_REQUESTRECORDAUDIOPERMISSION = new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_REQUESTRECORDIMAGESPERMISSION = 9;

    private static final String[] PERMISSION_REQUESTRECORDIMAGESPERMISSION = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestRecordAudioPermissionWithPermissionCheck(SettingsFragment target) {
        FragmentActivity activity = target.requireActivity();
        // If the permissions are already held, the action runs synchronously and no request or
        // result callback happens.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDAUDIOPERMISSION)) {
            target.requestRecordAudioPermission();
        } else {
            // The request is issued on the fragment, so the grant result arrives at the fragment
            // rather than at the activity.
            target.requestPermissions(PERMISSION_REQUESTRECORDAUDIOPERMISSION, REQUEST_REQUESTRECORDAUDIOPERMISSION);
        }
    }

    static void requestRecordImagesPermissionWithPermissionCheck(SettingsFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDIMAGESPERMISSION)) {
            target.requestRecordImagesPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTRECORDIMAGESPERMISSION, REQUEST_REQUESTRECORDIMAGESPERMISSION);
        }
    }

    static void requestLocationPermissionsWithPermissionCheck(SettingsFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSIONS)) {
            target.requestLocationPermissions();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSIONS, REQUEST_REQUESTLOCATIONPERMISSIONS);
        }
    }

    /**
     * A denial, or any single permission denied in a group, matches a case but calls nothing.
     * Unknown request codes fall through to default, which also calls nothing.
     */
    static void onRequestPermissionsResult(SettingsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTRECORDAUDIOPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestRecordAudioPermission();
                }
                break;
            case REQUEST_REQUESTRECORDIMAGESPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestRecordImagesPermission();
                }
                break;
            case REQUEST_REQUESTLOCATIONPERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermissions();
                }
                break;
            default:
                break;
        }
    }
}
