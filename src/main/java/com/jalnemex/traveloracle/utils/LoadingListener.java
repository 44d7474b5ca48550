/*
 * Callback pair for showing and hiding a progress indicator.
 */
package com.jalnemex.traveloracle.utils;

public interface LoadingListener {
    void showProgress();
    void hideProgress();
}
