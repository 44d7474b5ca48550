// Stand-in for RootBeer's root check: a build signed with test keys, or an su binary / Superuser app at one
// of Android's usual system paths. On a host without those paths it reports not rooted.
package com.scottyab.rootbeer;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootBeer {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/cache/su", "/data/su", "/dev/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
    };

    public RootBeer(Context context) {
        // the checks read only files and build properties
    }

    /**
     * Only build tags with test keys and su files at fixed paths count here, whereas RootBeer's
     * isRooted also looks for root-management apps, dangerous system properties and system paths
     * mounted read-write.
     */
    public boolean isRooted() {
        return detectTestKeys() || checkForSuBinary();
    }

    private boolean detectTestKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private boolean checkForSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
