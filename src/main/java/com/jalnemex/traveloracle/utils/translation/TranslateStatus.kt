/*
 * Callback interface for signalling that a translation run has finished.
 */
package com.jalnemex.traveloracle.utils.translation

interface TranslateStatus {
    fun onCompleteTranslation()
}
