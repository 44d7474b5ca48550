// Stand-in for Google Maps' Marker on this host: a marker of the stand-in map, which keeps its
// markers in the list given here and redraws through the given Runnable.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private static int nextId;

    private final String id = "m" + nextId++;
    private final List<Marker> markers;
    private final Runnable onChanged;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;
    private float zIndex;

    public Marker(MarkerOptions options, List<Marker> markers, Runnable onChanged) {
        this.markers = markers;
        this.onChanged = onChanged;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChanged.run();
    }

    /** Shows this marker's info window (only one is shown at a time); a marker without title has none. */
    /** Markers with a higher z-index are drawn over the others. */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        onChanged.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void showInfoWindow() {
        if (title == null)
            return;
        for (Marker marker : markers)
            marker.infoWindowShown = false;
        infoWindowShown = markers.contains(this);
        onChanged.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChanged.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        markers.remove(this);
        onChanged.run();
    }
}
