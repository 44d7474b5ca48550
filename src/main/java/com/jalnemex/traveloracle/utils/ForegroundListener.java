/*
 * Single-method callback, onBecameForeground, for code reacting to foreground entry.
 */
package com.jalnemex.traveloracle.utils;

public interface ForegroundListener {
    void onBecameForeground();

}
