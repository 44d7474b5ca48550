/*
 * Gates goToMyLocation on both coarse and fine location permissions. It calls the method directly
 * when both are held. Otherwise it requests them, and the result callback calls it only for
 * request code 6 with every permission granted.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class RiskmapFragmentPermissionsDispatcher {
    private static final int REQUEST_GOTOMYLOCATION = 6;
    private RiskmapFragmentPermissionsDispatcher() {
    }

    static void goToMyLocationWithPermissionCheck(RiskmapFragment target) {
        FragmentActivity targetActivity;
        if(PermissionUtils.hasSelfPermissions(targetActivity = target.requireActivity(), new String[]{PERMISSION_GOTOMYLOCATION[0], PERMISSION_GOTOMYLOCATION[1]}))
            target.goToMyLocation();
        else
            target.requestPermissions(PERMISSION_GOTOMYLOCATION, REQUEST_GOTOMYLOCATION);

    }
    static void onRequestPermissionsResult(RiskmapFragment target, int requestCode, int[] grantResults){
        if(requestCode == REQUEST_GOTOMYLOCATION && PermissionUtils.verifyPermissions(grantResults))
            target.goToMyLocation();
    }

    private static final String[] PERMISSION_GOTOMYLOCATION = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
}
