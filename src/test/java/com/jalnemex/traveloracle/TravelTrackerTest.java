/*
 * Checks location check-ins and tracker alerts through the eventHubPosts and actionHits that
 * BackendStub records. A check-in confirmed on Home, or the OK of a tracker alert dialog, posts
 * the last known location, and each of the alert's buttons calls its link. Tracker alerts arrive
 * as local broadcasts with the action ttAlerts, or as Home intent extras when the download screen
 * passes them on. Location comes from a GPS fix set on the Robolectric LocationManager shadow, and
 * backend state is read under its monitor.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendStub;

public class TravelTrackerTest extends AppTestBase {

    private static final String ANNA = "anna.traveller@example.com";
    /** The stand-in's tracker alert action links: ACTIONS + messageId + "/ok" (or assist, acknowledged). */
    private static final String ACTIONS = "http://127.0.0.1:" + BackendStub.DEFAULT_PORT + "/actions/";

    @Test
    public void homeCheckInPostsTheLocationAndAlertButtonsCallTheirLinks() {
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        placeAt(home, 48.8566, 2.3522);

        View checkIn = home.findViewById(R.id.home_check_in_btn);
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        checkIn.performClick();
        // The check-in asks for confirmation; its positive button sends the location.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the check-in on the event hub", () -> eventHubPosts().size() == 1);
        // The latitude is compared to within 1e-6, since it goes through a double.
        assertEquals(48.8566, eventHubPosts().get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);

        // A tracker alert arriving while Home is shown: OK answers the ok link and checks in again,
        LocalBroadcastManager.getInstance(app).sendBroadcast(ttAlert("M2001"));
        shadowOf(Looper.getMainLooper()).idle();
        // Here the negative button is OK: with no acknowledged link in the alert, it calls the ok
        // link and then checks in.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the ok action", () -> actionHits().contains("M2001/ok"));
        waitUntil("the second check-in", () -> eventHubPosts().size() == 2);
        // and Assist answers the assist link.
        LocalBroadcastManager.getInstance(app).sendBroadcast(ttAlert("M2001"));
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is Assist.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the assist action", () -> actionHits().contains("M2001/assist"));
    }

    @Test
    public void eventHubPayload() {
        storeLogin(ANNA, "Travel2024!");
        // The saved push token is what the event reports as deviceToken.
        SharedPrefUtil.savePreferences(app, "KEY_PUSH_NOTIFICATION_TOKEN", "push-token-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any resumed screen shows a tracker alert; its OK checks in.
        MessageActivity screen = start(MessageActivity.class, new Intent(app, MessageActivity.class));
        placeAt(screen, -33.8688, 151.2093);
        // Seconds come from integer division of milliseconds, as in the event's timestamp; 5,999
        // ms becomes 5 s, so an event in the same second as before still passes.
        long before = System.currentTimeMillis() / 1000;
        LocalBroadcastManager.getInstance(app).sendBroadcast(ttAlert("M2001"));
        shadowOf(Looper.getMainLooper()).idle();
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the event", () -> eventHubPosts().size() == 1);
        JsonObject event = eventHubPosts().get(0).getAsJsonObject();
        assertEquals("push-token-1", event.get("deviceToken").getAsString());
        assertEquals(-33.8688, event.get("latitude").getAsDouble(), 1e-6);
        assertEquals(151.2093, event.get("longitude").getAsDouble(), 1e-6);
        assertEquals("jalnemex", event.get("tenantName").getAsString());
        // checkedIn is sent as the string true, not as a JSON boolean.
        assertEquals("true", event.get("checkedIn").getAsString());
        long timestamp = event.get("timestamp").getAsLong();
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000);
        // Only the key's presence is checked, not its value.
        assertTrue(event.has("countryISO"));
    }

    @Test
    public void alertFromTheDownloadScreenAcknowledges() {
        storeLogin(ANNA, "Travel2024!");
        // A tracker push opened from the notification: the download screen hands it to Home in these extras.
        Intent fromDownload = new Intent(app, HomeActivity.class);
        // 0 is the same alert id that the broadcast alerts carry.
        fromDownload.putExtra("PUSH_NOTIFICATION_BASED_ALERT_ID", 0);
        fromDownload.putExtra("PUSH_NOTIFICATION_BODY", "<b>Please confirm</b> you are safe.");
        fromDownload.putExtra("PUSH_NOTIFICATION_OK_LINK", ACTIONS + "M2001/ok");
        fromDownload.putExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK", ACTIONS + "M2001/acknowledged");
        fromDownload.putExtra("PUSH_NOTIFICATION_ASSIST_LINK", ACTIONS + "M2001/assist");
        fromDownload.putExtra("KEY_SOS_SHOW", false);
        start(HomeActivity.class, fromDownload);
        AlertDialog alert = latestAlert();
        // With an acknowledged link present, the negative button reads i_acknowledge instead of
        // OK.
        assertEquals(app.getString(R.string.i_acknowledge), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the acknowledged action", () -> actionHits().contains("M2001/acknowledged"));
        // A single hit shows that the click called only the acknowledged link, not ok or assist.
        assertEquals(1, actionHits().size());
    }

    // Helpers

    /** A tracker alert with ok and assist links, as the push service broadcasts it. */
    private static Intent ttAlert(String messageId) {
        // Carries ok and assist links but no acknowledged one, which is what makes the negative
        // button OK in these tests.
        Intent alert = new Intent("ttAlerts");
        alert.putExtra("PUSH_NOTIFICATION_BODY", "Please check in.");
        alert.putExtra("PUSH_NOTIFICATION_BASED_ALERT_ID", 0);
        alert.putExtra("PUSH_NOTIFICATION_OK_LINK", ACTIONS + messageId + "/ok");
        alert.putExtra("PUSH_NOTIFICATION_ASSIST_LINK", ACTIONS + messageId + "/assist");
        return alert;
    }

    private static AlertDialog latestAlert() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sets a GPS fix stamped with the current time as the last known location of the
     * LocationManager reached through the given context.
     */
    private void placeAt(Context screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static JsonArray eventHubPosts() {
        synchronized (BackendStub.state()) {
            // A deep copy taken under the lock lets callers read it after the lock is released,
            // while the shared state may keep changing.
            return BackendStub.state().getAsJsonArray("eventHubPosts").deepCopy();
        }
    }

    private static List<String> actionHits() {
        synchronized (BackendStub.state()) {
            List<String> hits = new ArrayList<>();
            // Joins messageId and action with a slash, the form the tests look for, such as
            // M2001/ok.
            for (JsonElement e : BackendStub.state().getAsJsonArray("actionHits"))
                hits.add(e.getAsJsonObject().get("messageId").getAsString() + "/" + e.getAsJsonObject().get("action").getAsString());
            return hits;
        }
    }
}
