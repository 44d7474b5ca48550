/*
 * One callback per gate the application detects; each implementer decides what screen or state
 * change follows.
 */
package com.jalnemex.traveloracle.utils.interfaces;

/**
 * Told by the application when the server's answers call for a gate: confirm the login again,
 * update the app, no access, or a changed account state.
 */
public interface AppStateListener {
    void shouldConfirmAuth();

    void shouldUpdateApp();

    void noAccess();

    void updateState();
}
