// Stand-in for Google Maps' GoogleMap on this host: keeps the polygons, markers, camera and
// listeners it is given and draws them plainly in MapCanvasView (Web-Mercator projection, world
// 256 * 2^zoom pixels wide). Camera moves report move and idle on the main looper (posted); a tap
// hits an open info window, then a marker, then the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapCanvasView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().zoom(2).build();
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(Context context) {
        view = new MapCanvasView(context, this);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes all polygons and markers. */
    public void clear() {
        polygons.clear();
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        main.post(() -> {
            if (onCameraMoveListener != null)
                onCameraMoveListener.onCameraMove();
            if (onCameraIdleListener != null)
                onCameraIdleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps straight to the target, so only the single posted move and idle follow;
        // Google Maps animates the camera instead and reports moves along the way.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The polygons on the map, in the order added. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    PointF toScreen(LatLng point) {
        double size = 256 * Math.pow(2, camera.zoom);
        return new PointF((float) ((worldX(point) - worldX(camera.target)) * size) + view.getWidth() / 2f,
                (float) ((worldY(point) - worldY(camera.target)) * size) + view.getHeight() / 2f);
    }

    LatLng fromScreen(float x, float y) {
        double size = 256 * Math.pow(2, camera.zoom);
        double wx = worldX(camera.target) + (x - view.getWidth() / 2f) / size;
        double wy = worldY(camera.target) + (y - view.getHeight() / 2f) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    /** Web-Mercator x in [0, 1). */
    private static double worldX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Web-Mercator y in [0, 1], north at 0. */
    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    void onTap(float x, float y) {
        List<Marker> hits = new ArrayList<>(markers);
        Collections.reverse(hits);
        for (Marker marker : hits) {
            if (marker.isInfoWindowShown() && view.infoWindowBounds(marker).contains(x, y)) {
                if (onInfoWindowClickListener != null)
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                return;
            }
        }
        for (Marker marker : hits) {
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= MapCanvasView.MARKER_RADIUS * 2) {
                // With no listener, or one that returns false, this only opens the info window;
                // Google Maps by default also centres the camera on the marker.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
                    marker.showInfoWindow();
                return;
            }
        }
        for (Marker marker : hits)
            if (marker.isInfoWindowShown())
                marker.hideInfoWindow();
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(fromScreen(x, y));
    }
}
