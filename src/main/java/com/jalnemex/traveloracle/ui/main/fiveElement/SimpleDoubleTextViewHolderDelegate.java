/*
 * Callback through which a list row reports which link model was tapped.
 */
package com.jalnemex.traveloracle.ui.main.fiveElement;

public interface SimpleDoubleTextViewHolderDelegate {
    void onClick(LinkItemModel model);
}
