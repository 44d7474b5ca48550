/*
 * Wraps the three pick actions of DocumentsFragment in runtime permission checks using the
 * PermissionsDispatcher utilities. Each WithPermissionCheck method runs its action at once when
 * every listed permission is held, and otherwise requests the permissions under its own request
 * code. onRequestPermissionsResult, called from the fragment's callback, matches that code and
 * runs the action only if every permission was granted.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import permissions.dispatcher.PermissionUtils;

final class DocumentsFragmentPermissionsDispatcher {
  /**
   * These request codes are what onRequestPermissionsResult uses to tell the three requests apart,
   * so each must stay distinct.
   */
  private static final int REQUEST_PICKFILE = 0;

  private static final int REQUEST_PICKIMAGE = 1;

  private static final int REQUEST_TAKEPICTURE = 2;

  private static final String[] PERMISSION_PICKFILE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_PICKIMAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Taking a picture needs the camera permission as well as storage write; the two pick actions
   * need only storage write.
   */
  private static final String[] PERMISSION_TAKEPICTURE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private DocumentsFragmentPermissionsDispatcher() {
  }

  static void pickImageWithPermissionCheck(DocumentsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_PICKIMAGE)) {
      target.pickImage();
    } else {
      target.requestPermissions(PERMISSION_PICKIMAGE, REQUEST_PICKIMAGE);
    }
  }

  static void pickFileWithPermissionCheck(DocumentsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_PICKFILE)) {
      target.pickFile();
    } else {
      target.requestPermissions(PERMISSION_PICKFILE, REQUEST_PICKFILE);
    }
  }

  static void takePictureWithPermissionCheck(DocumentsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_TAKEPICTURE)) {
      target.takePicture();
    } else {
      target.requestPermissions(PERMISSION_TAKEPICTURE, REQUEST_TAKEPICTURE);
    }
  }

  static void onRequestPermissionsResult(DocumentsFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFILE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFile();
      }
      break;
      case REQUEST_PICKIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickImage();
      }
      break;
      case REQUEST_TAKEPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.takePicture();
      }
      break;
      // Request codes other than these three are ignored, so no action runs for them.
      default:
      break;
    }
  }
}
