/*
 * Immutable record of one alert for the cluster manager. The library reads position, title,
 * snippet and z-index through ClusterItem, and TOClusterRender draws the icon. The id, drawable,
 * date and rating are carried along for other callers.
 */
package com.jalnemex.traveloracle.utils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One alert pin of the risk map. The icon is the pin for the alert's rating; drawableRes is the
 * same pin as a drawable id.
 */
public class TOMapPoint implements ClusterItem {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final String id;
    private final int drawableRes;
    private final String date;
    private final String rating;

    /**
     * Values are stored as given, without null checks. icon and drawableRes must name the same
     * pin, since nothing here ties them together.
     */
    public TOMapPoint(LatLng position, String title, String snippet, BitmapDescriptor icon, String id,
                      int drawableRes, String date, String rating) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
        this.id = id;
        this.drawableRes = drawableRes;
        this.date = date;
        this.rating = rating;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    /**
     * No own z-index; the renderer's default applies.
     */
    public Float getZIndex() {
        // A null z-index leaves the marker at the renderer's value, which TOClusterRender changes
        // only for a selected cluster marker.
        return null;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * The alert's ID.
     */
    public String getId() {
        return id;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getDate() {
        return date;
    }

    public String getRating() {
        return rating;
    }
}
