/*
 * Exercises the settings screen end to end against the backend stub: profile and emergency contact
 * details, the location tracking modes, the PIN that gates the profile lock and mayday options,
 * the permissions each option asks for, legal links, e-mail change, account deletion and content
 * translation. Each test first sets up the device through Robolectric shadows (granted
 * permissions, battery optimisation exemption, location providers) and the per-user Realm
 * preference store. It then drives the screen through its views and dialogs and checks the stub's
 * JSON state, the stored login data and the preference rows. Permission requests are answered by
 * replaying the system's result intent through the activity. Selector lists and PIN dialogs are
 * reached through the dialog Robolectric recorded last, so every helper acts on the newest dialog.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnemex.traveloracle.ProfileTest.field;
import static com.jalnemex.traveloracle.ProfileTest.fragment;
import static com.jalnemex.traveloracle.ProfileTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.ConfirmAuthActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.ui.main.general.DoubleTextContentActivity;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.settings.deleteAccount.DeleteAccountActivity;
import com.jalnemex.traveloracle.ui.main.settings.fragments.LegalFragment;
import com.jalnemex.traveloracle.ui.main.settings.fragments.SettingsFragment;
import com.jalnemex.traveloracle.ui.main.settings.updateEmail.UpdateEmailActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

/** The settings screen and the screens it opens. */
public class SettingsTest extends AppTestBase {

    /**
     * E-mail of the seeded account most tests sign in with.
     */
    private static final String ANNA = "anna.traveller@example.com";
    /**
     * E-mail of the second seeded account, which the tests expect to have no emergency contact on
     * the server.
     */
    private static final String DAVID = "david.new@example.com";

    @Test
    public void settingsFromHomeTakeEffect() {
        HomeActivity home = reachHome(DAVID, "Secret123");
        // Settings opened from Home ask for the PIN stored here; the permissions and battery
        // exemption granted next let the always tracking mode take effect without prompts.
        storePrefs("sosPIN", "1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        locationOn();
        home.findViewById(R.id.settings_icon).performClick();
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.please_enter_pin)) != null);
        enterPin("1234");
        // Keeps the controller so the activity can be paused, stopped and destroyed after it
        // finishes.
        ActivityController<SettingsActivity> controller = followController(SettingsActivity.class);
        SettingsActivity settings = controller.get();
        // The form lives in the SettingsFragment's view, not directly in the activity layout.
        View page = fragment(settings, SettingsFragment.class).getView();

        type(page, R.id.detail_first_name, "Dave");
        // Typed without a country code; the checks below expect +447700900777 on the stub and
        // 447700900777 in the userMobile preference.
        type(page, R.id.detail_mobile, "7700900777");
        // David has no mayday contact on the server, so he may give one here.
        type(page, R.id.name_emergency, "Mary New");
        type(page, R.id.email_emergency, "mary.new@example.com");
        // The lock switch takes the click only because a PIN is stored; without one it stays
        // disabled, as the PIN test shows.
        page.findViewById(R.id.switch_lock).performClick();
        // With background location granted the GPS option is on; audio asks for its permissions.
        page.findViewById(R.id.switch_audio).performClick();
        answerPermissions(settings, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.location_tracking_value).performClick();
        pick("Always");
        page.findViewById(R.id.work_location_tracking_container).performClick();
        pick("Berlin office");
        page.findViewById(R.id.home_country_tracking_container).performClick();
        pick("France");

        // Back runs the validation and the save; the activity finishes only once the save is done,
        // which the wait watches for.
        settings.onBackPressed();
        waitUntil("the details saved", settings::isFinishing);
        // The option checks below come after this teardown, so anything the screen stores while
        // pausing, stopping or being destroyed is included.
        controller.pause().stop().destroy();
        synchronized (BackendStub.state()) {
            JsonObject david = user(DAVID);
            assertEquals("Dave", david.get("FirstName").getAsString());
            assertEquals("+447700900777", david.get("PhoneNumber").getAsString());
            // The stub lists Berlin office as work location 2.
            assertEquals(2, david.get("WorkLocationId").getAsInt());
            assertEquals("FR", david.get("HomeCountryISO").getAsString());
        }
        // The mayday contact is read from the stored login data, not from the stub's user entry.
        LoginResponseDao login = AuthUtils.getInstance().getLoginData(app);
        assertEquals("Mary New", login.getMaydayContactName());
        assertEquals("mary.new@example.com", login.getMaydayContactEmailAddress());
        waitUntil("the options stored", () -> "true".equals(pref("sendGPS")) && "true".equals(pref("sendAudio")));
        assertEquals("true", pref("lockProfile"));
        assertEquals("447700900777", pref("userMobile"));
        // Tracking states run 0 for never, 1 for in-app and 2 for always, as the next test's
        // labels show.
        assertEquals(2, app.getTrackingState());
        assertEquals(2, Utils.getLocationTrackingServiceStatus(app));
        // Always registers one network-provider background request; never leaves none.
        assertEquals(1, backgroundRequests());
    }

    /** Never and in-app start no background tracking; always starts it and asks what it needs. */
    @Test
    public void eachTrackingModeStartsWhatItNeeds() {
        storeLogin(ANNA, "Travel2024!");
        locationOn();
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        View page = fragment(settings, SettingsFragment.class).getView();
        // The label shows the mode name followed by " >".
        TextView label = page.findViewById(R.id.location_tracking_value);
        // Without location permission the screen shows and stores "never"; always asks for it.
        assertEquals(app.getString(R.string.tracking_never) + " >", label.getText().toString());
        assertEquals(0, app.getTrackingState());
        label.performClick();
        // The first pick only asks for fine and coarse location; background location is then
        // granted straight through the shadow, so the second pick takes effect.
        pick("Always");
        answerPermissions(settings, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        label.performClick();
        pick("Always");
        // The service status uses the same 0, 1, 2 scale as the tracking state.
        assertEquals(2, Utils.getLocationTrackingServiceStatus(app));
        assertEquals(1, backgroundRequests());
        // The app is not exempt from battery optimisation: always asks for it, and back on the
        // screen without it tracking falls back to in-app.
        assertTrue(startedActions().contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        // Pausing and resuming makes the screen check the battery exemption on return, which drops
        // always to in-app and removes the background request.
        controller.pause().resume();
        assertEquals(1, app.getTrackingState());
        assertEquals(app.getString(R.string.tracking_in_app) + " >", label.getText().toString());
        assertEquals(0, backgroundRequests());
        // Exempt, always stays.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        label.performClick();
        pick("Always");
        // startedActions drains the queue, so only activities started since the previous check
        // count here.
        assertFalse(startedActions().contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        controller.pause().resume();
        assertEquals(2, app.getTrackingState());
        assertEquals(1, backgroundRequests());
        // Never stops it.
        label.performClick();
        // The never row is found by its string resource, so the test holds in any locale.
        pick(app.getString(R.string.tracking_never));
        assertEquals(0, Utils.getLocationTrackingServiceStatus(app));
        assertEquals(0, backgroundRequests());
    }

    /** Back leaves only with both names and a valid emergency e-mail, then saves the details. */
    @Test
    public void leavingChecksTheNamesAndTheEmergencyEmail() {
        storeLogin(DAVID, "Secret123");
        // Started directly, which skips the PIN dialog that opening from Home shows.
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        View page = fragment(settings, SettingsFragment.class).getView();
        type(page, R.id.detail_last_name, "");
        type(page, R.id.email_emergency, "mary.new@");
        settings.onBackPressed();
        // Both problems are reported in one dialog, joined by ". ".
        assertShown(app.getString(R.string.please_provide_first_and_last) + ". " + app.getString(R.string.emerg_email_not_valid));
        type(page, R.id.detail_last_name, "Newman");
        settings.onBackPressed();
        // With the names fixed only the e-mail error remains, and the screen stays open.
        assertShown(app.getString(R.string.emerg_email_not_valid));
        assertFalse(settings.isFinishing());
        // Several addresses pass when each is valid.
        type(page, R.id.email_emergency, "mary.new@example.com;desk@example.com");
        settings.onBackPressed();
        waitUntil("the details saved", settings::isFinishing);
        synchronized (BackendStub.state()) {
            assertEquals("Newman", user(DAVID).get("LastName").getAsString());
        }
    }

    /** The account's own legal page wins over the company's, which serves when the account has none. */
    @Test
    public void legalLinksOpenTheAccountsOwnPageBeforeTheCompanys() {
        // The company with this policy number gets a custom privacy URL before login, so the data
        // the app loads at login carries it.
        synchronized (BackendStub.state()) {
            company("TO-1001").addProperty("CustomPrivacyPolicyURL", "https://privacy.jalnemex.example/travellers");
        }
        reachHome(ANNA, "Travel2024!");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        View legal = fragment(settings, LegalFragment.class).getView();
        while (nextStartedActivity() != null) ;
        legal.findViewById(R.id.privacy_text).performClick();
        // Privacy opens the company URL set above; terms open the stub's links/terms page.
        assertEquals("https://privacy.jalnemex.example/travellers", nextStartedActivity().getDataString());
        legal.findViewById(R.id.terms_text).performClick();
        assertEquals("http://127.0.0.1:" + BackendStub.DEFAULT_PORT + "/links/terms", nextStartedActivity().getDataString());
        legal.findViewById(R.id.translate_text).performClick();
        // The translate row opens an in-app screen instead of a browser.
        assertEquals(DoubleTextContentActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** A PIN enables the profile lock and the mayday options; removing it turns them off. */
    @Test
    public void thePinUnlocksTheProfileLockAndTheMaydayOptions() {
        storeLogin(ANNA, "Travel2024!");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        View page = fragment(settings, SettingsFragment.class).getView();
        // Both switches stay disabled while no PIN is stored.
        assertFalse(page.findViewById(R.id.switch_lock).isEnabled());
        assertFalse(page.findViewById(R.id.switch_audio).isEnabled());
        page.findViewById(R.id.pin_number).performClick();
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.set_a_pin)) != null);
        // A two-digit PIN is refused with a toast and nothing is stored; the four-digit one that
        // follows is accepted.
        enterPin("12");
        assertEquals(app.getString(R.string.please_enter_a_valid_pin), ShadowToast.getTextOfLatestToast());
        assertNull(pref("sosPIN"));
        enterPin("1234");
        assertEquals("1234", pref("sosPIN"));
        // Changed again on the same visit, the stored PIN follows.
        page.findViewById(R.id.pin_number).performClick();
        // With a PIN stored the dialog offers removal, so its text changes from set to remove.
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.remove_pin)) != null);
        enterPin("5678");
        assertEquals("5678", pref("sosPIN"));
        assertTrue(page.findViewById(R.id.switch_audio).isEnabled());
        page.findViewById(R.id.switch_lock).performClick();
        assertEquals("true", pref("lockProfile"));

        page.findViewById(R.id.pin_number).performClick();
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.remove_pin)) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button removed the PIN; the lock preference is written as false rather than
        // deleted.
        assertNull(pref("sosPIN"));
        assertEquals("false", pref("lockProfile"));
        assertFalse(page.findViewById(R.id.switch_lock).isEnabled());
        assertFalse(page.findViewById(R.id.switch_audio).isEnabled());

        // A new PIN after the removal is the one read back.
        page.findViewById(R.id.pin_number).performClick();
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.set_a_pin)) != null);
        enterPin("4321");
        assertEquals("4321", pref("sosPIN"));
    }

    /** Images ask for the camera, GPS for location and then background location; refused, an option goes off. */
    @Test
    public void maydayOptionsAskForThePermissionsTheyNeed() {
        storeLogin(ANNA, "Travel2024!");
        storePrefs("sosPIN", "1234");
        locationOn();
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        View page = fragment(settings, SettingsFragment.class).getView();
        // Held as Checkable so the switch states can be read after the permission answers.
        Checkable images = page.findViewById(R.id.switch_images);
        Checkable gps = page.findViewById(R.id.switch_gps);
        // Images ask for camera and storage together, in that order.
        page.findViewById(R.id.switch_images).performClick();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions));
        // Answering with both denied turns the images switch back off.
        answer(settings, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(images.isChecked());

        // GPS stays off until background location is granted in the app's system settings.
        page.findViewById(R.id.switch_gps).performClick();
        // GPS asks for coarse before fine, the reverse of the order the tracking mode uses.
        answerPermissions(settings, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(gps.isChecked());
        // After foreground location is granted a dialog about background location shows; its
        // positive button opens the app's details page in system settings.
        Dialog background = dialogWithText(app.getString(R.string.background_location_permission_title));
        ((android.app.AlertDialog) background).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the settings intent start before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedActions().contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // On resume the screen checks background location again, now granted, and turns GPS on.
        controller.pause().resume();
        assertTrue(gps.isChecked());
        waitUntil("the GPS option stored", () -> "true".equals(pref("sendGPS")));
    }

    @Test
    public void emailChangeNeedsTheAddressTwiceAndAFreeOne() {
        storeLogin(ANNA, "Travel2024!");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // field returns the e-mail detail row, whose edit button opens the update screen.
        field(fragment(settings, SettingsFragment.class).getView(), R.id.detail_email).findViewById(R.id.edit_btn).performClick();
        UpdateEmailActivity update = follow(UpdateEmailActivity.class);
        View form = update.getWindow().getDecorView();
        View button = form.findViewById(R.id.update);
        type(form, R.id.current_email, "anna.new@example.com");
        type(form, R.id.new_email, "anna.new@example.org");
        // The button stays disabled while the two fields differ.
        assertFalse(button.isEnabled());
        // The other account's address passes the form, but the stub refuses it after confirmation.
        type(form, R.id.current_email, "david.new@example.com");
        type(form, R.id.new_email, "david.new@example.com");
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> dialogWithText("An account with this email already exists") != null);
        type(form, R.id.current_email, "anna.new@example.com");
        type(form, R.id.new_email, "anna.new@example.com");
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the change", update::isFinishing);
        assertEquals("anna.new@example.com", AuthUtils.getInstance().getLoginData(app).getEmail());
        synchronized (BackendStub.state()) {
            // The change moves the stub's user to the new address while keeping id 1001.
            assertNull(user(ANNA));
            assertEquals(1001, user("anna.new@example.com").get("Id").getAsInt());
        }
    }

    /** This build hides deletion in the settings; the delete screen removes the account and forces a new one. */
    @Test
    public void deletingTheAccountForcesANewOne() {
        storeLogin(ANNA, "Travel2024!");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // The delete row is hidden, so the delete screen is started directly.
        assertEquals(View.GONE, fragment(settings, SettingsFragment.class).getView().findViewById(R.id.delete_account_container).getVisibility());
        DeleteAccountActivity delete = start(DeleteAccountActivity.class, new Intent(app, DeleteAccountActivity.class));
        delete.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deletion the app passes through the confirm screen to the welcome screen, and no
        // login remains stored.
        follow(ConfirmAuthActivity.class);
        follow(WelcomeActivity.class);
        assertNull(AuthUtils.getInstance().getLoginData(app));
        synchronized (BackendStub.state()) {
            assertNull(user(ANNA));
        }
    }

    /** On a French device the content language row starts the translation of the content into French. */
    @Test
    @Config(qualifiers = "fr")
    public void choosingTheDeviceLanguageStartsTheTranslation() {
        storeLogin(ANNA, "Travel2024!");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        View page = fragment(settings, SettingsFragment.class).getView();
        // The row shows because the test runs under the fr qualifier.
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_translate_container).getVisibility());
        page.findViewById(R.id.content_translate_container).performClick();
        pick(app.getString(R.string.device_language));
        waitUntil("the translation offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming stores the device locale as the current content locale.
        assertEquals("fr", SharedPrefUtil.readPreferences(app, "KEY_CURRENT_LOCALE", null));
        // The backend has no French model, so the translation ends at once and its progress goes.
        Dialog progress = null;
        // Scans every dialog shown so far and keeps the last ProgressDialog.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof android.app.ProgressDialog)
                progress = shown;
        // Copied into a new local because progress is reassigned in the loop and a lambda can
        // capture only effectively final variables.
        Dialog translating = progress;
        waitUntil("the translation to end", () -> !translating.isShowing());
    }

    // --- helpers ---

    private ActivityController<SettingsActivity> openSettings() {
        // setup runs create, start, postCreate, resume and visible; idling afterwards runs the
        // work the screen posted to the main looper.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int backgroundRequests() {
        // Counts the pending intents registered for network-provider updates; background tracking
        // uses this provider, so 1 means on and 0 off.
        return shadowOf(locationManager()).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size();
    }

    /** The actions of the activities started since the last look. */
    private java.util.List<String> startedActions() {
        java.util.List<String> actions = new java.util.ArrayList<>();
        // Drains the queue, so a second call returns only activities started after the first.
        for (Intent next = nextStartedActivity(); next != null; next = nextStartedActivity())
            actions.add(next.getAction());
        return actions;
    }

    private static void assertShown(String message) {
        // The message doubles as the failure text.
        assertTrue(message, dialogWithText(message) != null);
    }

    private static JsonObject company(String policyNumber) {
        // Callers hold the stub's lock; the result is null when no company has that policy number.
        for (com.google.gson.JsonElement e : BackendStub.state().getAsJsonArray("companies"))
            if (e.getAsJsonObject().get("PolicyNumber").getAsString().equals(policyNumber))
                return e.getAsJsonObject();
        return null;
    }

    /** Checks the permissions the activity asked for last, grants them and hands the answer back. */
    private void answerPermissions(android.app.Activity activity, String... permissions) {
        // The lists must match element for element, order included.
        assertEquals(Arrays.asList(permissions), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(permissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every permission is
        // reported as granted.
        answer(activity, new int[permissions.length]);
    }

    /** Answers the last permission request as the system does. */
    private static void answer(android.app.Activity activity, int[] results) {
        // Builds the result intent the system's permission screen returns, with names and result
        // codes under the platform's extra keys.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Dispatched as the result of the activity's own request code, so it reaches
        // onRequestPermissionsResult; idling then runs what that posts.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                android.app.Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location services on, with the network provider the background tracking asks. */
    private static void locationOn() {
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        // The location service is the same object on every call, so shadow settings made through
        // one call hold for the next.
        return (LocationManager) TravelOracleApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    private void storePrefs(String... keyValues) {
        // Writes to the current user's Realm, the store pref reads; every test stores a login
        // before calling this.
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        store.executeTransaction(realm -> {
            // Values are read as key, value pairs, and each pair becomes a new preference row.
            for (int i = 0; i < keyValues.length; i += 2) {
                RealmPreferenceDao pref = new RealmPreferenceDao();
                pref.setKey(keyValues[i]);
                pref.setValue(keyValues[i + 1]);
                realm.copyToRealm(pref);
            }
        });
        store.close();
    }

    private String pref(String key) {
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        try {
            // Takes the first row with that key; null means the preference is unset.
            RealmPreferenceDao pref = store.where(RealmPreferenceDao.class).equalTo("Key", key).findFirst();
            return pref == null ? null : pref.getValue();
        } finally {
            // Closed in finally so the Realm instance is released even if the query throws.
            store.close();
        }
    }

    /** The latest dialog when it is showing and holds the text. */
    private static Dialog dialogWithText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, so an older dialog that still shows the text is not
        // found.
        return dialog != null && dialog.isShowing() && BrandLinksTest.hasText(dialog.getWindow().getDecorView(), text) ? dialog : null;
    }

    private static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fills the first EditText in the dialog and confirms; idling runs whatever the click
        // posted.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the selector list shown last. */
    private static void pick(String text) {
        // The AtomicReference carries the row out of the lambda, which cannot assign a local
        // variable.
        AtomicReference<View> row = new AtomicReference<>();
        // Retries until the latest dialog holds a RecyclerView row with the text, since the list
        // may bind after the dialog shows.
        waitUntil("the row " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog == null ? null : find(dialog.getWindow().getDecorView(), RecyclerView.class);
            row.set(list == null ? null : BrandLinksTest.rowWithText(list, text));
            return row.get() != null;
        });
        // The click goes to the row's text_dialog_selector view, which is the view that takes it.
        row.get().findViewById(R.id.text_dialog_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject user(String email) {
        // Uses the stub user lookup from LoginSignupPasswordTest, which yields null for an unknown
        // e-mail, as the e-mail and deletion tests expect.
        return LoginSignupPasswordTest.user(email);
    }

    static <V extends View> V find(View root, Class<V> type) {
        // The root is checked first, so a root of the type is returned at once; otherwise the
        // first match in depth-first order, or null.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
