/*
 * Callback for the two outcomes of a login configuration refresh.
 */
package com.jalnemex.traveloracle.utils;

/**
 * Result of UpdateContent.updateConfig: the login data was refreshed, or the push token must be
 * sent again first.
 */
public interface OnLoginUpdatedListener {
    void onUpdated();

    void shouldUpdateToken();
}
