/*
 * Final step of translating diseases: it stores the translated list in data, clears a saved flag
 * and passes the updated data to result.
 */
package com.jalnemex.traveloracle.utils.translation

import android.content.Context
import android.util.Log
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseDiseaseDao
import com.jalnemex.traveloracle.utils.SharedPrefUtil

/**
 *
 * @property data ResponseAppData
 * @property context Context
 * @property result Function1<ResponseAppData, Unit>
 * @constructor
 */
internal class ResponseAppDataDiseasesSetter(
    private val data: ResponseAppData,
    private val context: Context,
    private val result: (ResponseAppData) -> Unit
) : (List<ResponseDiseaseDao>) -> Unit {
    override fun invoke(it: List<ResponseDiseaseDao>) {
        // The cast needs the incoming list to be an ArrayList at runtime; any other List type
        // throws ClassCastException.
        data.diseases = it as ArrayList
        SharedPrefUtil.removeFlag(context, "KEY_IS_TRANSLATED")
        result(data)
        Log.e(TAG, "End")
    }
}
