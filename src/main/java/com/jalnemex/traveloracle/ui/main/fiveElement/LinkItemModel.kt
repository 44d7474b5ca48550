package com.jalnemex.traveloracle.ui.main.fiveElement

/**
 * One brand link from the company settings: title and subtitle (the JSON "description") are
 * shown and may be replaced by their translation; isShouldAuth links get the cross-auth key
 * appended to url.
 */
data class LinkItemModel(
    var title: String?,
    var subtitle: String?,
    val url: String?,
    val isShouldAuth: Boolean
)
