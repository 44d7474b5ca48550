/*
 * Drives the app's Firebase messaging service with hand-built intents and checks what follows: the
 * notification it posts and the screen its pending intent opens, the tracker dialog a tracker
 * payload raises and the answer it sends to the backend stub, and the storing and syncing of a new
 * push token. Pushes and token events go through the private helpers, which build a fresh service
 * with Robolectric and deliver one start command, so each call handles exactly one message. The
 * stub's shared JSON state is read under its own lock, because the app's network calls update it
 * from other threads, and checks on it are wrapped in waitUntil.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.gcm.RegistrationIntentService;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.persistAndControl.CountryWatchIntentService;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.utils.FirebaseMessagingService;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backendstub.BackendStub;
import io.realm.Realm;

/** Push messages and the push token. */
public class PushMessagesTest extends AppTestBase {

    /** Firebase hands a data message to the app's messaging service. */
    private void push(String... pairs) {
        // The intent copies what Firebase delivers: the MESSAGING_EVENT action plus a sender
        // extra, with the data pairs added below as plain string extras.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890");
        // Arguments are read as key, value pairs, so push("alertID", "A1001", "body", "x") adds
        // two extras; an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2)
            intent.putExtra(pairs[i], pairs[i + 1]);
        // A new service instance is built for every push; startCommand with flags 0 and start id 1
        // runs onStartCommand once with this intent.
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void newToken(String token) {
        // Same route as push, but with the token-refresh action and the token as the only extra.
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Finds the user by e-mail in the stub's users array; callers hold the state's lock while it
     * iterates.
     */
    private static JsonObject annaOnBackend() {
        for (JsonElement user : BackendStub.state().getAsJsonArray("users"))
            if (user.getAsJsonObject().get("Email").getAsString().equals("anna.traveller@example.com"))
                return user.getAsJsonObject();
        // An absent user fails the test outright instead of yielding null.
        throw new AssertionError("no anna");
    }

    private Notification postedNotification() {
        // Reads only notification id 1; it is null when nothing was posted under that id, which
        // the tracker test relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** The screen the notification's intent opens (the top of its task stack). */
    private Intent opened(Notification notification) {
        // getSavedIntents holds every intent of the pending intent in order, so a single-intent
        // stack returns its only entry.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void alertPushOpensTheDownloadScreenOnThatAlert() throws Exception {
        // Logged in and on Home, so the notification is expected to route through the download
        // screen to the alert rather than to the welcome screen.
        reachHome("anna.traveller@example.com", "Travel2024!");
        // Later: the progress timer of the first download screen has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        push("alertID", "A1001", "body", "New alert for France");

        Notification notification = postedNotification();
        assertNotNull(notification);
        assertEquals("New alert for France", shadowOf(notification).getContentText().toString());
        // Sending the pending intent starts its activity; the test follows the download screen
        // first, then the alert screen it forwards to with the alert id.
        notification.contentIntent.send();
        follow(SplashDownloadActivity.class);
        TravelAlertActivity alerts = follow(TravelAlertActivity.class);
        assertEquals("A1001", alerts.getIntent().getStringExtra("PUSH_NOTIFICATION_ALERT_ID"));
    }

    @Test
    public void theNotificationOpensWelcomeWhenLoggedOutAndHomeWithoutAnAlert() {
        // No login is stored yet, so the notification goes to the welcome screen and carries no
        // alert id.
        push("alertID", "A1001", "body", "New alert");
        Intent opened = opened(postedNotification());
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.hasExtra("PUSH_NOTIFICATION_ALERT_ID"));

        storeLogin("anna.traveller@example.com", "Travel2024!");
        // After a login is stored, a push without alertID opens Home; each check reads id 1 again,
        // so each push is expected to replace the earlier notification.
        push("body", "A message from your company");
        assertEquals(HomeActivity.class.getName(), opened(postedNotification()).getComponent().getClassName());

        // An empty alertID counts as no alert, so it also opens Home rather than the alert screen.
        push("alertID", "", "body", "An empty alert id");
        assertEquals(HomeActivity.class.getName(), opened(postedNotification()).getComponent().getClassName());
    }

    @Test
    public void trackerPushShowsTheTrackerDialogOnTheResumedScreen() {
        reachHome("anna.traveller@example.com", "Travel2024!");
        // The action URLs point at the stub on loopback; the tracker dialog's buttons call them,
        // and the stub records each call in actionHits.
        String actions = "http://127.0.0.1:" + BackendStub.DEFAULT_PORT + "/actions/M2001/";
        // Clears what the login posted so the final assertNull sees only what the tracker push
        // posts.
        app.getSystemService(NotificationManager.class).cancelAll();

        // Remembers the dialog shown before the push so the wait below accepts only a new one.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The whole tracker payload is one JSON string under tt_data; ok_action ends in ok and
        // assist_action in assist.
        push("tt_data", "{\"based_alert_id\":0,\"body\":\"Please check in\",\"ok_action\":\"" + actions
                + "ok\",\"assist_action\":\"" + actions + "assist\"}");
        waitUntil("the tracker dialog", () -> ShadowDialog.getLatestDialog() != prompt
                && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please check in",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is expected to call the assist action, not ok; the wait checks for
        // exactly one hit and that its action is assist.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the assist answer", () -> {
            // Locks the state the stub's server thread writes to while the list is read.
            synchronized (BackendStub.state()) {
                JsonArray hits = BackendStub.state().getAsJsonArray("actionHits");
                return hits.size() == 1 && hits.get(0).getAsJsonObject().get("action").getAsString().equals("assist");
            }
        });
        // A tracker push never becomes a notification.
        assertNull(postedNotification());
    }

    @Test
    public void newTokenIsStoredAndSyncsTheWatchedCountries() throws Exception {
        reachHome("anna.traveller@example.com", "Travel2024!");
        // The launcher screen started the registration service.
        boolean registration = false;
        // Drains the queue of started services; any of them may be the registration service, so
        // the flag ORs each comparison.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            registration |= started.getComponent().getClassName().equals(RegistrationIntentService.class.getName());
        assertTrue(registration);
        // The user watches Germany in the app, and no longer France (watched since the login).
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // Changes the watched countries straight in the default Realm, so the later sync has to
        // send Germany only.
        realm.executeTransaction(r -> {
            r.where(RealmCountryDao.class).equalTo("IsoCode", "DE").findFirst().setWatched(true);
            r.where(RealmCountryDao.class).equalTo("IsoCode", "FR").findFirst().setWatched(false);
        });
        realm.close();

        newToken("token-2");

        assertEquals("token-2", SharedPrefUtil.readPreferences(app, "KEY_PUSH_NOTIFICATION_TOKEN", null));
        // A new token starts the country watch service; Robolectric only records started services,
        // so the test runs it itself.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(CountryWatchIntentService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(CountryWatchIntentService.class, sync).create().startCommand(0, 1);
        waitUntil("the watched countries on the backend", () -> {
            synchronized (BackendStub.state()) {
                // Compares JSON text, so the list must hold exactly the single entry DE.
                return annaOnBackend().get("CountryWatchList").toString().equals("[\"DE\"]");
            }
        });
        synchronized (BackendStub.state()) {
            // The stub's devices map keys each token to the id of the user it was registered for.
            assertEquals(annaOnBackend().get("Id"),
                    BackendStub.state().getAsJsonObject("devices").getAsJsonObject("token-2").get("UserId"));
        }

        // The same token again starts no sync.
        newToken("token-2");
        // The read above emptied the queue, so null here means the repeated token started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
