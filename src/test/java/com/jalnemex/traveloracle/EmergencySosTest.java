/*
 * Drives the emergency-assistance screens, the mayday SOS screen and SosService end to end under
 * Robolectric, and checks the results in the BackendStub's shared JSON state. The tests click
 * through activities and answer the PIN in the latest AlertDialog. They wait on the real-time
 * countdown, then build SosService by hand from the captured start intent, because Robolectric
 * only records service starts and stops. Backend state is read only inside
 * synchronized(BackendStub.state()) and is copied out, since the app's requests change it
 * meanwhile. Preferences go straight to the private Realm through storePref and pref, each of
 * which opens and closes its own instance.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.sosService.SosFileHelpers;
import com.jalnemex.traveloracle.sosService.SosService;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.ui.main.sos.EmergencyAssistanceActivity;
import com.jalnemex.traveloracle.ui.main.sos.SosActivity;
import com.jalnemex.traveloracle.ui.main.sos.fragments.SosFragment;
import com.jalnemex.traveloracle.ui.widgets.MaydaySettingsView;
import com.jalnemex.traveloracle.utils.Utils;
import com.traveloracle.progresslibrary.DonutProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

/** Emergency assistance and the mayday SOS. */
public class EmergencySosTest extends AppTestBase {

    /**
     * Login used by every test here, always with the same password.
     */
    private static final String ANNA = "anna.traveller@example.com";

    /**
     * Walks the whole path from Home: call for assistance, set a PIN, let the countdown run out,
     * and check that the backend alert and the service start share one id. The service then posts
     * a location, and only the matching PIN stops it.
     */
    @Test
    public void sosFromHomeStartsOnTheBackendSendsAndStopsWithThePin() throws Exception {
        // The call permission lets the assistance button start ACTION_CALL, and the location
        // permissions, background included, let the service read fixes; they are granted before
        // any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        home.findViewById(R.id.home_emergency_btn).performClick();
        EmergencyAssistanceActivity assistance = follow(EmergencyAssistanceActivity.class);

        // The assistance number is the account's mayday phone.
        assistance.findViewById(R.id.alert_healix).performClick();
        // The call is only recorded, not placed; its tel: data must equal the mayday phone on the
        // stub account.
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+44 20 7946 0999", call.getDataString());

        // Alerting the contact first sets a PIN, then counts down and starts the SOS.
        assistance.findViewById(R.id.alert_contact).performClick();
        // No PIN is stored yet, so alerting the contact first shows the PIN dialog, and four
        // digits let it go on to the SOS screen.
        enterPin("1234");
        SosActivity sos = follow(SosActivity.class);
        DonutProgress donut = sos.findViewById(R.id.donut_progress);
        assertEquals(View.INVISIBLE, sos.findViewById(R.id.sos_text).getVisibility());
        // The countdown ticks in real time, about ten seconds.
        waitUntil("half the countdown", () -> donut.getProgress() >= SosFragment.MAX_PROGRESS / 2);
        // Progress is compared with >= because the polled value can pass the exact mark between
        // checks.
        waitUntil("the countdown's end", () -> donut.getProgress() >= SosFragment.MAX_PROGRESS);
        AtomicReference<Intent> started = new AtomicReference<>();
        // startedSosService drains the recorded starts on every call, so the first non-null result
        // is kept in the AtomicReference; otherwise a later poll would return null and lose it.
        waitUntil("the SOS service started", () -> started.updateAndGet(i -> i != null ? i : startedSosService()) != null);
        String sosId;
        // Index 0 is taken as the alert the countdown just raised; its contact email comes from
        // the account's mayday contact.
        synchronized (BackendStub.state()) {
            JsonObject alert = BackendStub.state().getAsJsonArray("sosAlerts").get(0).getAsJsonObject();
            sosId = alert.get("sosid").getAsString();
            assertEquals("mark.traveller@example.com", alert.get("ContactEmail").getAsString());
        }
        // The id the backend assigned is the one handed to the service, and the service's later
        // uploads find the alert by it.
        assertEquals(sosId, started.get().getStringExtra(SosService.SOS_ID));
        assertEquals(View.VISIBLE, sos.findViewById(R.id.sos_text).getVisibility());

        // The service sends the location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.85, 2.35));
        // Built from the captured intent because the recorded start never runs the service;
        // startCommand(0, 1) passes no flags and start id 1. The last known GPS fix set just above
        // is what it posts first.
        ServiceController<SosService> service = Robolectric.buildService(SosService.class, started.get()).create().startCommand(0, 1);
        // sosAlert returns a deep copy, so it is fetched again on every poll.
        waitUntil("the location on the backend", () -> sosAlert(sosId).has("Locations"));
        assertEquals(48.85, sosAlert(sosId).getAsJsonArray("Locations").get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-6);

        // Stopping needs the PIN: a wrong one leaves it running, the right one stops it.
        sos.findViewById(R.id.cancel_button).performClick();
        // A wrong PIN shows the cannot-stop toast and records no stop.
        enterPin("9999");
        assertEquals(app.getString(R.string.cannot_stop_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStoppedService());
        sos.findViewById(R.id.cancel_button).performClick();
        enterPin("1234");
        // getNextStoppedService consumes the record, so this sees only the stop caused by the
        // right PIN.
        assertEquals(SosService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(sos.isFinishing());
        // The hand-built service has to be destroyed here; the app's stop request was only
        // recorded.
        service.destroy();
    }

    /**
     * Enters from the download screen. A three-digit PIN is refused, and a four-digit one is
     * stored and reused without a dialog. A running service's notification then leads back to a
     * finished SOS screen, where stopping still asks for the PIN.
     */
    @Test
    public void alertingSetsAFourDigitPinFirstAndAReopenedRunningSosAsksItToStop() {
        // From the download screen's emergency button.
        storeLogin(ANNA, "Travel2024!");
        // With a login stored, WelcomeActivity moves on to the download screen, whose emergency
        // button reaches assistance without Home.
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        follow(SplashDownloadActivity.class).findViewById(R.id.splash_emergency_button).performClick();
        EmergencyAssistanceActivity assistance = follow(EmergencyAssistanceActivity.class);
        assistance.findViewById(R.id.alert_contact).performClick();
        // Too short: the invalid-PIN toast shows and no SOS screen starts.
        enterPin("123");
        assertEquals(app.getString(R.string.please_enter_a_valid_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(startedSosScreen());
        enterPin("4321");
        assertTrue(startedSosScreen());
        // The store can land after the screen has started, so it is polled.
        waitUntil("the PIN stored", () -> "4321".equals(pref("sosPIN")));

        // With a PIN stored, alerting goes straight to the countdown.
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        // A fresh assistance screen with a PIN stored: the latest dialog must still be the old PIN
        // dialog, which proves no new one was shown.
        assistance = start(EmergencyAssistanceActivity.class, new Intent(app, EmergencyAssistanceActivity.class));
        assistance.findViewById(R.id.alert_contact).performClick();
        assertEquals(pinDialog, ShadowDialog.getLatestDialog());
        assertTrue(startedSosScreen());

        // The running service's notification leads through Home and the emergency screen to the SOS
        // screen, which skips the countdown and asks the PIN to stop.
        Intent start = new Intent(app, SosService.class).putExtra(SosService.SOS_ID, "SOS-1");
        // A hand-started service with an arbitrary id is the running SOS. running() then makes the
        // ActivityManager list it, and that list is how the app tells an SOS is active.
        ServiceController<SosService> service = Robolectric.buildService(SosService.class, start).create().startCommand(0, 1);
        running();
        // The first posted notification is taken as the service's.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(HomeActivity.KEY_SOS_RUNNING, false));
        // Instead of going through Home, assistance is started with the same KEY_SOS_RUNNING flag
        // the notification carries, and it forwards to the SOS screen.
        start(EmergencyAssistanceActivity.class, new Intent(app, EmergencyAssistanceActivity.class).putExtra(HomeActivity.KEY_SOS_RUNNING, true));
        SosActivity sos = follow(SosActivity.class);
        // Progress is already full and the text visible, so the countdown is skipped for a running
        // SOS.
        assertEquals(SosFragment.MAX_PROGRESS, ((DonutProgress) sos.findViewById(R.id.donut_progress)).getProgress());
        assertEquals(View.VISIBLE, sos.findViewById(R.id.sos_text).getVisibility());
        sos.findViewById(R.id.cancel_button).performClick();
        // Cancel alone stops nothing until the PIN dialog is answered.
        assertNull(shadowOf(app).getNextStoppedService());
        enterPin("4321");
        assertEquals(SosService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service removes its notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /**
     * First cancels mid-countdown and proves that the ticks stop and that no alert is raised. Then
     * lets a second countdown finish against a contact address the backend rejects, and expects
     * the error dialog with no service start.
     */
    @Test
    public void cancellingTheCountdownSendsNothingAndARefusedStartShowsTheError() throws Exception {
        // A contact address that is none, which the backend refuses.
        synchronized (BackendStub.state()) {
            // The first stub user is taken to be the account logged in below.
            BackendStub.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("MaydayContactEmailAddress", "mark.traveller");
        }
        storeLogin(ANNA, "Travel2024!");
        // With a PIN stored, SosActivity is built directly, with no assistance screen or dialog
        // before it.
        storePref("sosPIN", "1234");
        ActivityController<SosActivity> controller = Robolectric.buildActivity(SosActivity.class, new Intent(app, SosActivity.class)).setup();
        SosActivity sos = controller.get();
        DonutProgress donut = sos.findViewById(R.id.donut_progress);
        // Waits until the countdown is under way before cancelling.
        waitUntil("the countdown", () -> donut.getProgress() > 50);
        // Before the end no PIN is needed: the screen closes and its countdown stops with it.
        sos.findViewById(R.id.cancel_button).performClick();
        assertTrue(sos.isFinishing());
        // Runs the rest of the lifecycle so the teardown executes; finish() alone only marks the
        // activity finishing.
        controller.pause().stop().destroy();
        // Ticks already posted may still land, so the value is read after this pass.
        waitUntil("the ticks already posted", () -> true);
        int stoppedAt = donut.getProgress();
        // Real time passes for more ticks to come due; an unchanged value afterwards proves the
        // countdown stopped.
        Thread.sleep(300);
        waitUntil("the looper idle", () -> true);
        assertEquals(stoppedAt, donut.getProgress());
        // No alert reached the backend, because the countdown never ended.
        assertEquals(0, BackendStub.state().getAsJsonArray("sosAlerts").size());

        // Counted to the end, the start is refused by the backend: an error, and no service.
        sos = start(SosActivity.class, new Intent(app, SosActivity.class));
        // Effectively final copy for the lambda, since sos is reassigned.
        SosActivity counting = sos;
        waitUntil("half the countdown", () -> ((DonutProgress) counting.findViewById(R.id.donut_progress)).getProgress() >= SosFragment.MAX_PROGRESS / 2);
        // Polled until the latest dialog is an AlertDialog that is showing, since earlier dialogs
        // stay in ShadowDialog's record.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.mayday_alert_cannot_be_sent),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The drain covers every start recorded in this test, and none may be SosService.
        assertNull(startedSosService());
    }

    /**
     * Runs SosService against a seeded alert SOS-T and checks the uploads of each mayday option.
     * GPS fixes are limited to one per 30 s; audio pieces go up after the settings view turns GPS
     * off and audio on, and the last piece goes up on destroy.
     */
    @Test
    public void eachMaydayOptionSendsItsOwnData() throws Exception {
        storeLogin(ANNA, "Travel2024!");
        // Seeds the alert directly, because no countdown creates one here; sosAlert("SOS-T") and
        // sent() both read it.
        synchronized (BackendStub.state()) {
            JsonObject alert = new JsonObject();
            alert.addProperty("sosid", "SOS-T");
            alert.addProperty("UserId", 1001);
            BackendStub.state().getAsJsonArray("sosAlerts").add(alert);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stored before the service is created, so it starts with GPS sending on.
        storePref("sendGPS", "true");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.85, 2.35));
        ServiceController<SosService> service = Robolectric.buildService(SosService.class,
                new Intent(app, SosService.class).putExtra(SosService.SOS_ID, "SOS-T")).create().startCommand(0, 1);

        // Location: the last fix at once, then at most one fix in 30 s.
        waitUntil("the first location", () -> sent("Locations") == 1);
        // Falls inside the 30 s window after the first fix and is not sent.
        shadowOf(locations).simulateLocation(location(48.86, 2.36));
        // Lets the handling of that fix run before the clock moves.
        waitUntil("the looper idle", () -> true);
        // Advances the main looper's clock 30 s so that the next fix is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(locations).simulateLocation(location(48.87, 2.37));
        // Two, not three: the fix at 48.86 was held back, as the latitude check below confirms.
        waitUntil("the second location", () -> sent("Locations") == 2);
        assertEquals(48.87, sosAlert("SOS-T").getAsJsonArray("Locations").get(1).getAsJsonObject().get("Latitude").getAsDouble(), 1e-6);
        assertEquals(0, sent("AudioFiles"));

        // The switches turned to audio without location: pieces of 30 s go up, the last one on stop.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The widget persists its switch changes, and the running service picks them up.
        MaydaySettingsView switches = new MaydaySettingsView(app);
        switches.initFromDbAndSetListeners();
        switches.changeCheckedStateGps(false);
        switches.changeCheckedStateAudio(true);
        // recording() requires exactly one file in the SOS directory, the piece being recorded;
        // bytes are written so the upload has content.
        File piece = recording();
        Files.write(piece.toPath(), new byte[]{1, 2, 3});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // This fix must not be sent now that GPS is off, as the final count of two shows.
        shadowOf(locations).simulateLocation(location(48.88, 2.38));
        // An uploaded piece is deleted, which leaves the next piece as the only file for
        // recording().
        waitUntil("the first piece", () -> sent("AudioFiles") == 1 && !piece.exists());
        Files.write(recording().toPath(), new byte[]{4, 5});
        // Destroying the service uploads the piece still being recorded.
        service.destroy();
        waitUntil("the last piece", () -> sent("AudioFiles") == 2);
        assertEquals(2, sent("Locations"));
        // The switches were saved as the strings false and true.
        waitUntil("the options stored", () -> "false".equals(pref("sendGPS")) && "true".equals(pref("sendAudio")));
    }

    /**
     * Builds a GPS fix stamped with the shadow clock's wall time and elapsed realtime, so it
     * carries the current moment.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(ShadowSystem.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The one audio file being recorded. */
    private static File recording() {
        // Fails unless exactly one file exists; listFiles returns null for a missing directory,
        // and then this throws NullPointerException.
        File[] files = SosFileHelpers.getDir().listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Counts one array inside SOS-T's alert, and 0 when the key is absent; a missing alert throws
     * on the null.
     */
    private static int sent(String what) {
        JsonObject alert = sosAlert("SOS-T");
        return alert.has(what) ? alert.getAsJsonArray(what).size() : 0;
    }

    /**
     * Inserts one key/value row in a transaction, on an instance opened and closed within the
     * call.
     */
    private void storePref(String key, String value) {
        Realm realm = Utils.createRealmPrivateInstance(app);
        realm.executeTransaction(r -> {
            RealmPreferenceDao pref = new RealmPreferenceDao();
            pref.setKey(key);
            pref.setValue(value);
            r.copyToRealm(pref);
        });
        realm.close();
    }

    /**
     * A fresh instance sees committed writes. The value is copied out before close, since managed
     * objects can't be read after it, and it is null when the key has no row.
     */
    private String pref(String key) {
        Realm realm = Utils.createRealmPrivateInstance(app);
        RealmPreferenceDao pref = realm.where(RealmPreferenceDao.class).equalTo("Key", key).findFirst();
        String value = pref == null ? null : pref.getValue();
        realm.close();
        return value;
    }

    /** Whether the app started the SOS screen since the last call (the download screen may start Home meanwhile). */
    private boolean startedSosScreen() {
        // Drains every recorded activity start so the next call sees only newer ones; |= keeps
        // scanning after a match.
        boolean sos = false;
        for (Intent next; (next = nextStartedActivity()) != null; )
            sos |= SosActivity.class.getName().equals(next.getComponent().getClassName());
        return sos;
    }

    /** The app's last start of SosService since the last call, or null. */
    private Intent startedSosService() {
        // Drains all recorded starts and keeps the last one for SosService.
        Intent sos = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (SosService.class.getName().equals(next.getComponent().getClassName()))
                sos = next;
        return sos;
    }

    /**
     * The deep copy lets callers read outside the lock while the stub keeps changing the original;
     * null when no alert has the id.
     */
    private static JsonObject sosAlert(String sosId) {
        synchronized (BackendStub.state()) {
            for (JsonElement e : BackendStub.state().getAsJsonArray("sosAlerts"))
                if (e.getAsJsonObject().get("sosid").getAsString().equals(sosId))
                    return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** What the system reports of running services, which the app reads to know the SOS runs. */
    private void running() {
        // A single RunningServiceInfo naming SosService replaces the shadow's list of running
        // services.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SosService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    /** Types the PIN into the latest PIN dialog and presses OK. */
    private static void enterPin(String pin) {
        // The latest dialog must be the PIN AlertDialog; its EditText is found by walking the
        // decor view, with no id needed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the app's handling of OK a pass before the caller checks toasts, screens or
        // services.
        waitUntil("the dialog handled", () -> true);
    }

    /**
     * Depth-first search returning the first view of the type, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
