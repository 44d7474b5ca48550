// Stand-in for the kbeanie multipicker's base callback: a pick that could not be completed.
package com.kbeanie.multipicker.api.callbacks;

public interface PickerCallback {
    void onError(String message);
}
