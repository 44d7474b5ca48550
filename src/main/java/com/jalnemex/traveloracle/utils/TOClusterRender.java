/*
 * Draws TOMapPoint alerts through the android-maps-utils DefaultClusterRenderer: each pin takes
 * the point's icon, title and snippet, and shouldRenderAsCluster lets the library group points
 * only while currentZoom is under MAX_CLUSTER_ZOOM. onMarkerSelected raises one cluster marker's
 * z-index and unSelect lowers it again. showInfoWindow either opens a marker's window now or parks
 * the point until onClusterItemRendered sees it drawn. removeSelect drops that state without
 * touching markers, and onClustersChanged tells the optional listener after each reclustering.
 */
package com.jalnemex.traveloracle.utils;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Set;

/**
 * Renderer of the risk-map alert pins. Single alerts are drawn with their rating pin; groups are
 * drawn as clusters only below MAX_CLUSTER_ZOOM. A selected cluster is drawn in front of the
 * others. The info window of an alert can be asked for before its marker exists; it opens once
 * the marker is rendered.
 */
public class TOClusterRender extends DefaultClusterRenderer<TOMapPoint> {

    /**
     * From this zoom on every alert gets its own pin (an alert is shown at 14.1).
     */
    public static final float MAX_CLUSTER_ZOOM = 14f;
    /**
     * The selected marker is drawn above the others, which keep 0.
     */
    private static final float SELECTED_Z_INDEX = 1f;
    private static final float DEFAULT_Z_INDEX = 0f;

    /**
     * The camera zoom, kept up to date by the map screen. Clustering may run off the main thread,
     * where the map itself cannot be asked.
     */
    public float currentZoom = 0f;

    private Cluster<TOMapPoint> selectedCluster;
    /**
     * Kept so unSelect can put this marker's z-index back.
     */
    private Marker selectedMarker;
    /**
     * Only one point can wait; a later showInfoWindow call replaces it.
     */
    private TOMapPoint pendingInfoWindowItem;
    private OnClusterChangedListener onClusterChangedListener;

    public TOClusterRender(Context context, GoogleMap map, ClusterManager<TOMapPoint> clusterManager) {
        super(context, map, clusterManager);
    }

    public interface OnClusterChangedListener {
        void onClusterChanged();
    }

    public void setOnClusterChangedListener(OnClusterChangedListener onClusterChangedListener) {
        this.onClusterChangedListener = onClusterChangedListener;
    }

    @Override
    protected void onBeforeClusterItemRendered(TOMapPoint item, MarkerOptions markerOptions) {
        // The library's defaults are set first, then the point's own icon, title and snippet
        // overwrite them.
        super.onBeforeClusterItemRendered(item, markerOptions);
        markerOptions.icon(item.getIcon()).title(item.getTitle()).snippet(item.getSnippet());
    }

    @Override
    protected void onClusterItemRendered(TOMapPoint clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        // Compared by reference: only the same TOMapPoint object passed to showInfoWindow matches.
        // Clearing it first means the window opens once.
        if (clusterItem == pendingInfoWindowItem) {
            pendingInfoWindowItem = null;
            marker.showInfoWindow();
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<TOMapPoint> cluster) {
        // At zoom 13.5 the library's own rule decides. At 14 or above, such as 14.1, super is not
        // consulted and every point is drawn alone.
        return currentZoom < MAX_CLUSTER_ZOOM && super.shouldRenderAsCluster(cluster);
    }

    /**
     * Called by the cluster manager whenever it has clustered the items anew.
     */
    @Override
    public void onClustersChanged(Set<? extends Cluster<TOMapPoint>> clusters) {
        super.onClustersChanged(clusters);
        if (onClusterChangedListener != null) {
            onClusterChangedListener.onClusterChanged();
        }
    }

    /**
     * Opens the info window of the alert's marker, or as soon as that marker is rendered.
     */
    public void showInfoWindow(TOMapPoint item) {
        // getMarker gives null while the point has no marker of its own, for example while it is
        // inside a drawn cluster or not yet rendered.
        Marker marker = getMarker(item);
        if (marker != null) {
            // Clears any earlier waiting point so a later render cannot open a stale window.
            pendingInfoWindowItem = null;
            marker.showInfoWindow();
        } else {
            pendingInfoWindowItem = item;
        }
    }

    /**
     * Selects a tapped cluster and brings its marker to the front.
     */
    public void onMarkerSelected(Cluster<TOMapPoint> cluster) {
        // Lowering the old marker first keeps at most one marker raised.
        unSelect();
        selectedCluster = cluster;
        // This is null when the cluster has no marker yet; the cluster is still recorded but
        // nothing is raised.
        selectedMarker = getMarker(cluster);
        if (selectedMarker != null) {
            selectedMarker.setZIndex(SELECTED_Z_INDEX);
        }
    }

    /**
     * Drops the selection; the marker goes back to its place.
     */
    public void unSelect() {
        if (selectedMarker != null) {
            selectedMarker.setZIndex(DEFAULT_Z_INDEX);
        }
        selectedMarker = null;
        selectedCluster = null;
    }

    /**
     * Forgets the selection and any waiting info window without touching markers, for a redraw
     * after the map was cleared.
     */
    public void removeSelect() {
        selectedMarker = null;
        selectedCluster = null;
        pendingInfoWindowItem = null;
    }
}
