/*
 * Callback contract with a single no-argument method, saveClicked.
 */
package com.jalnemex.traveloracle.ui.base.interfaces;

public interface SaveInterface {

  void saveClicked();
}
