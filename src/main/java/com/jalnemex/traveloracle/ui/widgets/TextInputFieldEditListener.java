/*
 * Callback run when the edit icon shown by TextInputField.enableEditBtn is tapped.
 */
package com.jalnemex.traveloracle.ui.widgets;

public interface TextInputFieldEditListener {
    void onEdit();
}
