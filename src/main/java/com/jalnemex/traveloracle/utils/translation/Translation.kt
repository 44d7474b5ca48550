/*
 * Declares the log tag used for translation timing and status messages.
 */
package com.jalnemex.traveloracle.utils.translation

val TAG: String = "TRANS"
