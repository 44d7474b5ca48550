/*
 * Callback through which a menu row reports which menu model was tapped.
 */
package com.jalnemex.traveloracle.ui.menu;

import com.jalnemex.traveloracle.cobrand.MenuModel;

public interface HomeMenuViewHolderDelegate {
    
    void onClick(MenuModel menu);
}
