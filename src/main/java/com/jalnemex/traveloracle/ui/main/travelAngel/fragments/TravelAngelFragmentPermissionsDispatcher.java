/*
 * Runs startDownloadForAll only when the WRITE_EXTERNAL_STORAGE permission is held. The check
 * method starts the download at once if the permission is already granted; otherwise it asks the
 * fragment to request it under code 13. The fragment forwards the answer to
 * onRequestPermissionsResult, which starts the download only when verifyPermissions accepts the
 * grant results.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class TravelAngelFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_STARTDOWNLOADFORALL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
    
    private static final int REQUEST_STARTDOWNLOADFORALL = 13;
    
    private TravelAngelFragmentPermissionsDispatcher() { }
    
    
    static void startDownloadForAllWithPermissionCheck(@NonNull TravelAngelFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STARTDOWNLOADFORALL)) {
            target.startDownloadForAll();
        } else {
            target.requestPermissions(PERMISSION_STARTDOWNLOADFORALL, REQUEST_STARTDOWNLOADFORALL);
        }
    }
    
    static void onRequestPermissionsResult(@NonNull TravelAngelFragment target, int requestCode, @NonNull int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_STARTDOWNLOADFORALL:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startDownloadForAll();
            }
            break;
        }
    }
}
