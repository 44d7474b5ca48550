// Stand-in for MSAL's service exception on this host (errors from the identity service). The
// sign-in stand-in talks to no service, so it never raises one; callers test for the type.
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {

    public MsalServiceException(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
