// Stand-in for Play services' LocationAvailability on this host: derived from what Android's
// LocationManager puts in a PendingIntent — a location (KEY_LOCATION_CHANGED) means available, a
// provider change (KEY_PROVIDER_ENABLED) carries its own flag.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

public class LocationAvailability {

    private final boolean available;

    private LocationAvailability(boolean available) {
        this.available = available;
    }

    /** The availability the intent carries, or null when it carries neither extra. */
    public static LocationAvailability extractLocationAvailability(Intent intent) {
        if (intent == null)
            return null;
        // Any location intent counts as available here; the library sends availability in its own
        // separate extra.
        if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED))
            return new LocationAvailability(intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) != null);
        if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED))
            return new LocationAvailability(intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, false));
        return null;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
