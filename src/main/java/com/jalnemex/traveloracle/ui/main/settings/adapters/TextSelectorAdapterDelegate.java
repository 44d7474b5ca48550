/*
 * Callback that receives the string of a tapped selector row.
 */
package com.jalnemex.traveloracle.ui.main.settings.adapters;

public interface TextSelectorAdapterDelegate {

    void onTouch(String text);

}
