// Stand-in for MSAL's interactive authentication callback on this host.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {

    void onCancel();
}
