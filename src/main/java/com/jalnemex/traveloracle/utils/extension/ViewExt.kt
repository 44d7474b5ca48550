/*
 * Shorthands that set a View's visibility; invisible keeps its layout space and gone does not.
 */
package com.jalnemex.traveloracle.utils.extension

import android.view.View

fun View.visible(){
    this.visibility = View.VISIBLE
}



fun View.invisible(){
    this.visibility = View.INVISIBLE
}

fun View.gone(){
    this.visibility = View.GONE
}
