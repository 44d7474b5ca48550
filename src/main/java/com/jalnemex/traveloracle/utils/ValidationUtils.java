/*
 * Checks that text is non-empty and matches Android's built-in email address pattern.
 */
package com.jalnemex.traveloracle.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtils {
    public static final boolean isValidEmail(CharSequence target){
        if (TextUtils.isEmpty(target))
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
