/*
 * Holds the raw GeoJSON coordinates that Gson reads. On the first getListOfBounds call it turns
 * them into one LatLng list per polygon's outer ring. The result is cached in a transient field
 * that Gson neither reads nor writes.
 */
package com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A country outline as in GeoJSON: type "Polygon" (coordinates: rings of [lng, lat] points) or
 * "MultiPolygon" (coordinates: polygons of rings). The outer ring of each polygon is one bound.
 */
public class CbGeometry {

    private String type;
    private JsonArray coordinates;

    private transient List<ArrayList<LatLng>> listOfBounds;

    /**
     * One point list per polygon, built on first use.
     */
    public List<ArrayList<LatLng>> getListOfBounds() {
        if (listOfBounds == null) {
            List<ArrayList<LatLng>> bounds = new ArrayList<>();
            if (coordinates != null) {
                // Any type other than MultiPolygon, including a missing one, is read as a single
                // Polygon. Null coordinates give an empty cached list.
                if ("MultiPolygon".equals(type)) {
                    for (JsonElement polygon : coordinates) {
                        addOuterRing(polygon.getAsJsonArray(), bounds);
                    }
                } else {
                    addOuterRing(coordinates, bounds);
                }
            }
            listOfBounds = bounds;
        }
        return listOfBounds;
    }

    private static void addOuterRing(JsonArray polygon, List<ArrayList<LatLng>> bounds) {
        if (polygon.size() == 0) {
            return;
        }
        ArrayList<LatLng> ring = new ArrayList<>();
        // Only ring 0, the outer ring, is used; holes are dropped.
        for (JsonElement point : polygon.get(0).getAsJsonArray()) {
            JsonArray lngLat = point.getAsJsonArray();
            // GeoJSON order is [lng, lat], so [10, 50] becomes LatLng(50, 10). Extra values such
            // as altitude are ignored.
            ring.add(new LatLng(lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble()));
        }
        bounds.add(ring);
    }
}
