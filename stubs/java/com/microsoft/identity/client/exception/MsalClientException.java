// Stand-in for MSAL's client-side exception on this host: raised for faults found on the device
// (bad configuration, missing arguments).
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {

    public MsalClientException(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public MsalClientException(String errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
