/*
 * Carries the translated app data and the original flag back to subscribers.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData

data class TranslatedAppData(val data: ResponseAppData, val isTranslate: Boolean)
