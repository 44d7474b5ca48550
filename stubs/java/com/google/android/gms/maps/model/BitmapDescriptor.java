// Stand-in for Google Maps' BitmapDescriptor on this host: names a marker icon (a resource or a
// bitmap); the stand-in map draws markers as dots and does not load it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
