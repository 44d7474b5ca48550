/*
 * Callback taking no arguments and returning nothing, run through call().
 */
package com.jalnemex.traveloracle.utils;

public interface CallBackWithoutId {
    void call();
}
