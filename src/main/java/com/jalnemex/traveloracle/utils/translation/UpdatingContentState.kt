/*
 * Lets an implementer mark content updating as started or stopped and report it.
 */
package com.jalnemex.traveloracle.utils.translation

interface UpdatingContentState {
    fun startContentUpdate()
    fun stopContentUpdate()

    fun isContentUpdating(): Boolean
}
