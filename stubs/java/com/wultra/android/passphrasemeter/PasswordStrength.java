// Stand-in for the wultra passphrase meter's strength verdict.
package com.wultra.android.passphrasemeter;

public enum PasswordStrength {
    VERY_WEAK, WEAK, MODERATE, GOOD, STRONG
}
