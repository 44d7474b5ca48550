/*
 * Runs a NewMessageFragment tool action only when its Android runtime permissions are held. Each
 * check method either calls the action at once or asks the system for the permissions under the
 * action's own request code. onRequestPermissionsResult maps that code back to the action and
 * calls it only when every permission was granted.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class NewMessageFragmentPermissionsDispatcher {
    /**
     * Request codes 3, 4 and 5 only need to differ from each other, so that a result can be
     * matched to its action.
     */
    private static final int REQUEST_REQUESTRECORDAUDIOPERMISSION = 4;
    private static final int REQUEST_REQUESTRECORDIMAGESPERMISSION = 5;
    private static final int REQUEST_REQUESTLOCATIONPERMISSIONS = 3;

    /**
     * Each array is checked as a whole: a single missing permission is enough to trigger a request
     * for all of them.
     */
    private static final String[] PERMISSION_REQUESTRECORDAUDIOPERMISSION = new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_REQUESTRECORDIMAGESPERMISSION = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSIONS = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};

    private NewMessageFragmentPermissionsDispatcher() {
    }

    /**
     * After requestPermissions nothing else happens here, and the action waits for the result
     * callback.
     */
    static void requestRecordAudioPermissionWithPermissionCheck(NewMessageFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDAUDIOPERMISSION)) {
            target.requestRecordAudioPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTRECORDAUDIOPERMISSION, REQUEST_REQUESTRECORDAUDIOPERMISSION);
        }
    }

    static void requestRecordImagesPermissionWithPermissionCheck(NewMessageFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDIMAGESPERMISSION)) {
            target.requestRecordImagesPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTRECORDIMAGESPERMISSION, REQUEST_REQUESTRECORDIMAGESPERMISSION);
        }
    }

    static void requestLocationPermissionsWithPermissionCheck(NewMessageFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSIONS)) {
            target.requestLocationPermissions();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSIONS, REQUEST_REQUESTLOCATIONPERMISSIONS);
        }
    }

    /**
     * Takes effect only when the fragment's permission result is passed here. On a denial or an
     * unknown request code, no action runs. The fragment is then never marked busy, and its tools
     * stay as they were.
     */
    static void onRequestPermissionsResult(NewMessageFragment target, int requestCode, int[] grantResults) {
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
