package com.jalnemex.traveloracle.utils.extension

/**
 * dp to px at system density, the same as dp.px; for callers that pass the value as an argument.
 */
fun getPx(dp: Int): Int = dp.px
