/*
 * Requests permissions on SosFragment's behalf for three actions, location, audio recording and
 * camera, each with its own request code and permission list. A WithPermissionCheck method calls
 * the fragment's action directly when every listed permission is already held, and otherwise asks
 * through the fragment; onRequestPermissionsResult then matches the code and calls that same
 * action only if every result is a grant.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SosFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTLOCATIONPERMISSIONS = 10;

  /**
   * Coarse and fine location must both be held for the direct call; asking for them together
   * returns one result under code 10.
   */
  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSIONS = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private SosFragmentPermissionsDispatcher() {
  }

  static void requestLocationPermissionsWithPermissionCheck(SosFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSIONS)) {
      target.requestLocationPermissions();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSIONS, REQUEST_REQUESTLOCATIONPERMISSIONS);
    }
  }

  /**
   * A denial or an unknown code calls nothing here; SosFragment's own handler then clears the
   * matching checkboxes.
   */
  static void onRequestPermissionsResult(SosFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSIONS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermissions();
      }
      break;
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
      default:
      break;
    }
  }

  private static final int REQUEST_REQUESTRECORDAUDIOPERMISSION = 11;

  /**
   * Audio and camera each also list external storage writing, so refusing storage counts as a
   * denial for either action.
   */
  private static final String[] PERMISSION_REQUESTRECORDAUDIOPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void requestRecordAudioPermissionWithPermissionCheck(SosFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDAUDIOPERMISSION)) {
      target.requestRecordAudioPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTRECORDAUDIOPERMISSION, REQUEST_REQUESTRECORDAUDIOPERMISSION);
    }
  }

  private static final int REQUEST_REQUESTRECORDIMAGESPERMISSION = 12;

  private static final String[] PERMISSION_REQUESTRECORDIMAGESPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void requestRecordImagesPermissionWithPermissionCheck(SosFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTRECORDIMAGESPERMISSION)) {
      target.requestRecordImagesPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTRECORDIMAGESPERMISSION, REQUEST_REQUESTRECORDIMAGESPERMISSION);
    }
  }
}
