/*
 * Lets the risk map fragment show or hide a panel of map points from a tapped cluster.
 */
package com.jalnemex.traveloracle.ui.main.general;

import com.jalnemex.traveloracle.utils.TOMapPoint;

import java.util.Collection;

public interface RiskMapClusterRVInterface {
    void setOnClusterClick(Collection<TOMapPoint> models);
    void clearClusterClick();
}
