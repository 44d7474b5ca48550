// Stand-in for MSAL's authentication result on this host: the access token and its account.
package com.microsoft.identity.client;

public interface IAuthenticationResult {

    String getAccessToken();

    IAccount getAccount();
}
