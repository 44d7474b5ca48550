package com.jalnemex.traveloracle.utils.extension

import com.jalnemex.traveloracle.utils.DetectHtml

/**
 * True when the text holds an HTML tag or entity, by the rule of DetectHtml.
 */
fun String.isHtml(): Boolean = DetectHtml.isHtml(this)
