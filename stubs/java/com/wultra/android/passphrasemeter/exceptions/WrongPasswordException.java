// Stand-in for the wultra passphrase meter's exception for a password it cannot rate (an empty one).
package com.wultra.android.passphrasemeter.exceptions;

public class WrongPasswordException extends Exception {
    public WrongPasswordException(String message) {
        super(message);
    }
}
