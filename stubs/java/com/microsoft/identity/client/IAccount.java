// Stand-in for MSAL's signed-in account on this host.
package com.microsoft.identity.client;

public interface IAccount {

    String getId();

    String getUsername();
}
