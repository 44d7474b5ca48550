/*
 * Tests background and in-app location tracking. After a boot broadcast the app registers a
 * network-provider PendingIntent, and each simulated fix is reverse-geocoded, then posted to the
 * event hub on BackendStub or cached in the external service Realm when it can't be sent. The
 * cache is flushed with the next fix that goes out. A change of country raises notification 1, or
 * an offer on the open screen, to watch that country. moveTo advances the looper 15 minutes and
 * waits for a new wall-clock second before each fix.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmLocation;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backendstub.BackendStub;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Background location tracking and the country-change offer. */
@Config(shadows = LocationTrackingTest.PlacesGeocoder.class)
public class LocationTrackingTest extends AppTestBase {

    /** Reverse geocoding for a few known places (the code makes a new Geocoder for each fix). */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Rows are latitude, longitude, ISO code and name. A fix within 0.5 degrees on both axes
         * matches a row, so Paris at 48.8566, 2.3522 gives FR, while SEA matches none and gets an
         * empty list.
         */
        private static final Object[][] PLACES = {
                {48.8566, 2.3522, "FR", "France"},
                {52.5200, 13.4050, "DE", "Germany"},
                {35.6762, 139.6503, "JP", "Japan"}};

        /**
         * maxResults is ignored; every matching row is returned, which is at most one with places
         * this far apart.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            for (Object[] place : PLACES) {
                if (Math.abs((double) place[0] - latitude) < 0.5 && Math.abs((double) place[1] - longitude) < 0.5) {
                    // Only the coordinates and country fields are set on the address.
                    Address address = new Address(Locale.ENGLISH);
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                    address.setCountryCode((String) place[2]);
                    address.setCountryName((String) place[3]);
                    addresses.add(address);
                }
            }
            return addresses;
        }
    }

    private static final double[] PARIS = {48.8566, 2.3522};
    private static final double[] BERLIN = {52.5200, 13.4050};
    /**
     * Far from every PLACES row, so it always geocodes to no country.
     */
    private static final double[] SEA = {0.0, -30.0};

    /** The service Realm the background receiver caches into. */
    private static final RealmConfiguration EXTERNAL = new RealmConfiguration.Builder().name("RealmServiceexternal.realm").build();
    private static final RealmConfiguration INTERNAL = new RealmConfiguration.Builder().name("RealmServiceinternal.realm").build();

    private LocationManager locationManager() {
        return app.getSystemService(LocationManager.class);
    }

    /** The phone reports a position to the providers' listeners (the fused client's PendingIntent). */
    private void moveTo(double[] place) throws InterruptedException {
        // 15 minutes later, as the tracking asks for; the stores key fixes by the wall clock's
        // second, so that moves on too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // Sleeps to about 5 ms past the next whole second: at 12.700 s it sleeps 305 ms and wakes
        // at 13.005 s, so this fix's second differs from the last one's.
        Thread.sleep(1005 - System.currentTimeMillis() % 1000);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the fix to the PendingIntent registered at boot, and idling runs the
        // resulting broadcast.
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setOnline(boolean online, NetworkInfo network) {
        // Offline means no active network; online restores the NetworkInfo captured at the start
        // of the test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Fixes cached and not yet posted.
     */
    private static long cached() {
        Realm realm = Realm.getInstance(EXTERNAL);
        try {
            return realm.where(RealmLocation.class).count();
        } finally {
            realm.close();
        }
    }

    /**
     * Copied under the lock so that assertions see a fixed snapshot.
     */
    private static JsonArray posts() {
        synchronized (BackendStub.state()) {
            return BackendStub.state().getAsJsonArray("eventHubPosts").deepCopy();
        }
    }

    /**
     * Callers must hold the stub lock when they read the result, as the watch-list wait does.
     */
    private static JsonObject anna() {
        for (JsonElement user : BackendStub.state().getAsJsonArray("users"))
            if (user.getAsJsonObject().get("Email").getAsString().equals("anna.traveller@example.com"))
                return user.getAsJsonObject();
        throw new AssertionError("no anna");
    }

    /**
     * Utils.getEventHub may throw until credentials are fetched, and that counts as not ready.
     */
    private void waitForEventHubCredentials() {
        waitUntil("event hub credentials", () -> {
            try {
                return Utils.getEventHub(app) != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * The dialog shown to offer watching that country (Home may since have restarted itself, as
     * it does when a content refresh ends, taking the dialog down).
     */
    private static AlertDialog offer(String country) {
        // Searches every shown dialog, not only the latest, and matches the country name inside
        // the message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null && message.getText().toString().contains(country))
                    return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** What a user who chose background tracking has on the phone before it reboots. */
    private void trackingChosen(int state) {
        // Sets up what background tracking needs: permissions, location on, the network provider
        // enabled, the push token later sent as deviceToken, and the given tracking status.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SharedPrefUtil.savePreferences(app, "KEY_PUSH_NOTIFICATION_TOKEN", "push-token-1");
        Utils.setLocationTrackingServiceStatus(app, state);
    }

    private void boot() {
        // The boot receiver must register exactly one update PendingIntent on the network
        // provider, which moveTo's fixes then reach.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());
    }

    /**
     * An offline fix is cached and then sent with the next online one. The country change is
     * notified and opens Home, and provider toggles are ignored. Home offers Germany, and
     * accepting it reaches the account's watch list.
     */
    @Test
    public void afterBootLocationsReachTheEventHubAndANewCountryIsOffered() throws Exception {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        trackingChosen(2);
        // Captured while online so that setOnline can restore it.
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();

        boot();

        // Offline: the fix waits in the service Realm.
        setOnline(false, network);
        moveTo(PARIS);
        waitUntil("the cached fix", () -> cached() == 1);
        assertEquals(0, posts().size());
        // Ready before going online, because posts() is read straight after the Berlin fix.
        waitForEventHubCredentials();

        // Online again: the next fix goes out with the cached one.
        setOnline(true, network);
        moveTo(BERLIN);
        JsonArray posts = posts();
        // The Berlin fix comes first, then the cached Paris one.
        assertEquals(2, posts.size());
        assertEquals("DE", posts.get(0).getAsJsonObject().get("countryISO").getAsString());
        assertEquals(BERLIN[0], posts.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        assertEquals(PARIS[0], posts.get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        assertEquals("push-token-1", posts.get(0).getAsJsonObject().get("deviceToken").getAsString());
        waitUntil("the cache emptied", () -> cached() == 0);

        // The change of country is told in a notification that opens Home on it.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Location Service", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent holds a back stack whose last intent opens Home with the new country
        // code.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent opened = stack[stack.length - 1];
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("DE", opened.getStringExtra("LOCATION_TRACKING_CURRENT_COUNTRY_CODE"));

        // Location switched off and on: the updates that tell it carry no fix and are passed over.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();

        // Home, opened from it, offers to watch Germany.
        reachHome("anna.traveller@example.com", "Travel2024!");
        // A refresh that ends can restart Home and close the offer, so it must finish first.
        waitUntil("Home's refresh of the countries", () -> !app.isContentUpdating()
                && SharedPrefUtil.readPreferences(app, "KEY_LAST_COUNTRY_UPDATE", null) != null);
        // Home is reopened with the notification's intent and the country code in it.
        start(HomeActivity.class, opened);
        waitUntil("the watch offer", () -> offer("Germany") != null);
        offer("Germany").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Germany watched", () -> {
            synchronized (BackendStub.state()) {
                // The user record is matched on the quoted code in its JSON text.
                return anna().getAsJsonArray("CountryWatchList").toString().contains("\"DE\"");
            }
        });
    }

    /**
     * With no tracking product and status 0, fixes are dropped online and offline. With status 1,
     * an unplaceable fix is sent with no country. A stopped stub leaves fixes in the cache. A
     * restarted stub refuses the old token, which is renewed while the refused fix joins the
     * cache, and the next send flushes all of them.
     */
    @Test
    public void fixesAreSentCachedOrDroppedByTheRules() throws Exception {
        // Without the tracker product and with tracking never chosen, fixes are dropped, even offline.
        synchronized (BackendStub.state()) {
            // Turns IsTravelTracking off for every company, so the product check fails.
            for (JsonElement company : BackendStub.state().getAsJsonArray("companies"))
                company.getAsJsonObject().addProperty("IsTravelTracking", false);
        }
        storeLogin("anna.traveller@example.com", "Travel2024!");
        trackingChosen(0);
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boot();
        moveTo(PARIS);
        waitForEventHubCredentials();
        setOnline(false, network);
        moveTo(BERLIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, posts().size());
        assertEquals(0, cached());

        // With tracking chosen, a fix the geocoder can't place is sent without a country.
        setOnline(true, network);
        Utils.setLocationTrackingServiceStatus(app, 1);
        moveTo(SEA);
        assertEquals(1, posts().size());
        // The country may be absent or JSON null.
        assertTrue(posts().get(0).getAsJsonObject().get("countryISO") == null
                || posts().get(0).getAsJsonObject().get("countryISO").isJsonNull());

        // The event hub out of reach: every fix is kept, and all go with the next one sent.
        BackendStub.stop();
        moveTo(PARIS);
        moveTo(BERLIN);
        waitUntil("two cached fixes", () -> cached() == 2);
        // Back with a new state: the event hub refuses the old token, which is renewed, and the
        // refused fix is kept with the others.
        BackendStub.start(BackendStub.DEFAULT_PORT);
        // Login stored again for the restarted stub.
        storeLogin("anna.traveller@example.com", "Travel2024!");
        String oldToken = Utils.getEventHub(app).getToken();
        moveTo(PARIS);
        waitUntil("new event hub credentials", () -> {
            try {
                return !Utils.getEventHub(app).getToken().equals(oldToken);
            } catch (Exception e) {
                return false;
            }
        });
        // Paris, Berlin and the refused Paris fix.
        assertEquals(3, cached());
        moveTo(BERLIN);
        // The restarted stub's list starts empty, so the count is the three cached fixes plus this
        // one from Berlin.
        assertEquals(4, posts().size());
        waitUntil("the cache emptied", () -> cached() == 0);
    }

    /**
     * Notification 1 appears only on a real change of country, with no screen open and status 2;
     * the last country is updated only when that notification is posted.
     */
    @Test
    public void aNewCountryIsToldOnlyInTheBackgroundWithBackgroundTracking() throws Exception {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        trackingChosen(2);
        boot();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // SEA has no country, so the Paris fix after the credentials is the first to record one.
        moveTo(SEA);
        waitForEventHubCredentials();

        moveTo(PARIS);
        assertEquals("FR", Utils.getLastCountry(app));
        // Clears any France notification so that the repeated Paris fix is judged on its own.
        notifications.cancelAll();
        moveTo(PARIS);
        assertNull("same country", shadowOf(notifications).getNotification(1));

        // A screen of the app is open: the in-app tracking tells it instead.
        Utils.setIsAppIsWorking(app, true);
        moveTo(BERLIN);
        assertNull(shadowOf(notifications).getNotification(1));
        // With a screen open, this path neither notifies nor updates the last country.
        assertEquals("FR", Utils.getLastCountry(app));

        // Tracking only while the app is used.
        Utils.setIsAppIsWorking(app, false);
        Utils.setLocationTrackingServiceStatus(app, 1);
        // Status 1 gives no notification, and the last country stays FR, as the next check's
        // intent shows.
        moveTo(BERLIN);
        assertNull(shadowOf(notifications).getNotification(1));

        Utils.setLocationTrackingServiceStatus(app, 2);
        moveTo(BERLIN);
        // Home's intent carries both the previous and the current country code.
        Intent[] stack = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntents();
        assertEquals("FR", stack[stack.length - 1].getStringExtra("LOCATION_TRACKING_LAST_COUNTRY_CODE"));
        assertEquals("DE", stack[stack.length - 1].getStringExtra("LOCATION_TRACKING_CURRENT_COUNTRY_CODE"));
        assertEquals("DE", Utils.getLastCountry(app));
    }

    /**
     * With Home open, the in-app tracker reads the last known location. The Berlin fix is posted
     * with DE, and the offers appear on the open screen, France first, with no notification.
     */
    @Test
    public void inAppTrackingOffersTheNewCountryOnTheOpenScreen() {
        reachHome("anna.traveller@example.com", "Travel2024!");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Status 1, set on the application object, starts in-app tracking.
        app.setTrackingState(1);
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(PARIS[0]);
        paris.setLongitude(PARIS[1]);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
        // Each 15-minute step lets the tracker read the last known fix. The first may run before
        // the credentials exist, so another step follows the wait for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitForEventHubCredentials();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("FR", Utils.getLastCountry(app));

        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(BERLIN[0]);
        berlin.setLongitude(BERLIN[1]);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, berlin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        JsonArray posts = posts();
        assertEquals("DE", posts.get(posts.size() - 1).getAsJsonObject().get("countryISO").getAsString());
        assertEquals("DE", Utils.getLastCountry(app));
        // France, watched since the login, is asked about first and stays watched.
        offer("France").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(offer("Germany"));
        // The open screen shows it, so no notification is posted.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }
}
