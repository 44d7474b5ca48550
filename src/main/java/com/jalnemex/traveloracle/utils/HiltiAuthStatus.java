/*
 * Three-value enum of authentication states: INIT, NOTHILTI and HILTI.
 */
package com.jalnemex.traveloracle.utils;

public enum HiltiAuthStatus {
    INIT, NOTHILTI, HILTI
}
