/*
 * Carries untranslated app data and its flag to the translation service.
 */
package com.jalnemex.traveloracle.utils.translation

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData

data class NoTranslatedAppData(val data: ResponseAppData, val isTranslate: Boolean)
