/*
 * Covers the first data download and its merge rules for countries already stored, its offline and
 * server-error paths, and Home's tiles, unread badge and first-run prompts. Each test first puts
 * Realm and the backend stub into a known state. storeCountry writes a country row from JSON, and
 * company and country find records in the stub's state, which tests change under its lock. The
 * test then starts Welcome, the download screen or Home and polls until the expected activity
 * starts or the tiles match. company, country, tiles, awaitTiles and awaitStarted are
 * package-visible and used by other test classes, so changes to how they match or fail reach those
 * tests too.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryListActivity;
import com.jalnemex.traveloracle.ui.main.fiveElement.FiveElementActivity;
import com.jalnemex.traveloracle.ui.main.profile.ProfileActivity;
import com.jalnemex.traveloracle.ui.main.safety.SafetyAdviceActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

/** The download of the app data and the Home dashboard. */
public class DownloadAndHomeTest extends AppTestBase {

    @Test
    public void downloadFillsTheStoreThenHomeOpensAndLaterStartsGoStraightHome() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        SplashDownloadActivity splash = follow(SplashDownloadActivity.class);
        ProgressBar bar = splash.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_emergency_button).getVisibility());
        follow(HomeActivity.class);
        // Progress above zero after Home starts shows that the download screen advanced its bar,
        // and KEY_LAST_DATE records when that download happened.
        assertTrue(bar.getProgress() > 0);
        assertNotNull(SharedPrefUtil.readPreferences(app, "KEY_LAST_DATE", null));
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // The stub serves five countries, and all of them are stored by the time Home starts.
        assertEquals(5, realm.where(RealmCountryDao.class).count());
        // Home's first content update brings the alerts the download screen leaves out.
        waitUntil("the alerts", () -> realm.where(RealmAlertDao.class).count() == 9);
        realm.close();

        // A later start: the silent re-login, then the download screen opens Home at once.
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        splash = follow(SplashDownloadActivity.class);
        // On a second start the download screen starts Home immediately and leaves its bar at 0.
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ProgressBar) splash.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void downloadMergesCountriesByTheirDeletedOutdatedAndVersionRules() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        // The stub's seeded time in the stub's own date format, so the rows stored below carry the
        // same creation date as the backend's versions.
        String seeded = stubDate(BackendStub.state().get("seededAt").getAsLong());
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // Rows stored before the download give the merge something to delete, keep or replace.
        realm.executeTransaction(r -> {
            storeCountry(r, "DE", "Old Germany", 1, seeded);
            storeCountry(r, "JP", "Old Japan", 1, seeded);
            storeCountry(r, "FR", "Old France", 1, seeded);        // the backend's severity is 2
            storeCountry(r, "EG", "Old Egypt", 4, "2001-01-01T00:00:00"); // same severity, older
        });
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // Deleted removes a stored country. Outdated keeps a stored one untouched, so Japan
            // keeps its old name, and a country not stored, like BR, is not added at all.
            country(state, "DE").addProperty("Deleted", true);
            country(state, "JP").addProperty("Outdated", true);
            country(state, "BR").addProperty("Outdated", true);
        }

        start(SplashDownloadActivity.class, new Intent(app, SplashDownloadActivity.class));
        awaitStarted(HomeActivity.class);

        assertNull(realm.where(RealmCountryDao.class).equalTo("IsoCode", "DE").findFirst());
        assertNull(realm.where(RealmCountryDao.class).equalTo("IsoCode", "BR").findFirst());
        RealmCountryDao japan = realm.where(RealmCountryDao.class).equalTo("IsoCode", "JP").findFirst();
        assertEquals("Old Japan", japan.getCountryName());
        // Only Japan is stored with Outdated set, because BR was never added.
        assertEquals(1, realm.where(RealmCountryDao.class).equalTo("Outdated", true).count());
        // France was stored with severity 1 against the backend's 2 and the same date, so the
        // backend version replaced it.
        RealmCountryDao france = realm.where(RealmCountryDao.class).equalTo("IsoCode", "FR").findFirst();
        assertEquals("France", france.getCountryName());
        assertEquals(2, france.getVersionHistory().getStateSeverity());
        // Egypt has the same severity but an older creation date, so it is replaced too, and its
        // date becomes the seeded one.
        RealmCountryDao egypt = realm.where(RealmCountryDao.class).equalTo("IsoCode", "EG").findFirst();
        assertEquals("Egypt", egypt.getCountryName());
        assertEquals(seeded, stubDate(egypt.getVersionHistory().getCreationDateObject().getTime()));
        realm.close();
    }

    @Test
    public void downloadWithoutAnswerGoesOnOnlyWithStoredData() {
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // With the Mayday contact flag off, the download screen hides its emergency button.
            company(state, "TO-1001").addProperty("IsMaydayEmergencyContact", false);
        }
        storeLogin("anna.traveller@example.com", "Travel2024!");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection. The earlier value is kept so it
        // can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Offline with nothing stored: the screen waits, without the emergency button.
        SplashDownloadActivity splash = start(SplashDownloadActivity.class, new Intent(app, SplashDownloadActivity.class));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_emergency_button).getVisibility());
        // Offline with nothing stored, the download screen starts no activity.
        assertNull(nextStartedActivity());

        // Offline with a stored country: on to Home.
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // One stored country is enough for the download screen to go on to Home while offline.
        realm.executeTransaction(r -> storeCountry(r, "FR", "France", 2, "2001-01-01T00:00:00"));
        start(SplashDownloadActivity.class, new Intent(app, SplashDownloadActivity.class));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Online but the server is down: with nothing stored, the server error shows.
        realm.executeTransaction(r -> r.delete(RealmCountryDao.class));
        realm.close();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With rows cleared, the network back and the stub stopped, the request fails. The
        // server-error toast is awaited and nothing is started.
        BackendStub.stop();
        start(SplashDownloadActivity.class, new Intent(app, SplashDownloadActivity.class));
        waitUntil("the server error", () -> app.getString(R.string.there_was_an_error_on_the_server)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStartedActivity());
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheBadgeCountsUnreadMessages() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        awaitTiles(home, app.getString(R.string.travel_news_and_alerts), app.getString(R.string.country_profiles),
                app.getString(R.string.pre_trip_advice), "Company links", app.getString(R.string.profile_documents));
        // Three messages of the company, none read yet.
        TextView badge = home.findViewById(R.id.message_count);
        // Polled because the unread count arrives after Home is shown. The badge must show 3 and
        // be visible.
        waitUntil("the unread badge", () -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        // The order must match the tiles above, because the i-th child is clicked and the i-th
        // activity is awaited.
        List<Class<? extends Activity>> screens = Arrays.asList(TravelAlertActivity.class, CountryListActivity.class,
                SafetyAdviceActivity.class, FiveElementActivity.class, ProfileActivity.class);
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        for (int i = 0; i < screens.size(); i++) {
            menu.getChildAt(i).findViewById(R.id.clickable_layout).performClick();
            awaitStarted(screens.get(i));
        }
    }

    @Test
    public void homeTilesFollowTheAccountFlagsAndTheCompanyMenuSetting() {
        JsonObject state = BackendStub.state();
        synchronized (state) {
            JsonObject company = company(state, "TO-1001");
            company.addProperty("ShowAlertsTile", false);
            company.addProperty("ShowProfileAndDocumentsTile", false);
            // A JSON null for the five-element menu setting removes the company links tile.
            // Together with the two tile flags this leaves two tiles.
            company.getAsJsonObject("Settings").add("main_menu_five_element", JsonNull.INSTANCE);
        }
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        awaitTiles(home, app.getString(R.string.country_profiles), app.getString(R.string.pre_trip_advice));

        // A company that hides the alert and country menus: only the advice tile is left.
        synchronized (state) {
            company(state, "TO-1001").getAsJsonObject("Settings").addProperty("alert_and_country_menu_visibility", "hidden");
        }
        // A fresh Home is built after the stub change. Its stored setting is awaited, and the
        // tiles are checked after a pause and resume.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup();
        waitUntil("the company settings", () -> "hidden".equals(
                SharedPrefUtil.readPreferences(app, "KEY_MAIN_MENU_HHS_CUTE_VERSION", "")));
        again.pause().resume();
        awaitTiles(again.get(), app.getString(R.string.pre_trip_advice));
    }

    @Test
    public void firstRunPromptsFollowOneAnother() {
        // A new account gets the SMS prompt, then the emergency contact prompt, then the location
        // prompt, each shown after the one before it is dismissed.
        HomeActivity home = reachHome("david.new@example.com", "Secret123");
        assertEquals(home.getString(R.string.to_receive_notifications_via_sms_enter_your_mobile_number_in_your_settings), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);   // maybe later
        assertEquals(home.getString(R.string.complete_the_contact_details_for_your_emergency_mayday_alert_now), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);   // maybe later
        String tracking = home.getString(R.string.location_popup_message_to);
        assertEquals(tracking, message(latestDialog()));
        // The neutral button closes the location prompt, and no further prompt follows.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(latestDialog().isShowing());

        // The next Home asks for the mobile number again, but not for the rest.
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Only the mobile number prompt returns. After it is dismissed it is still the latest
        // dialog, so no other prompt opened.
        AlertDialog mobile = latestDialog();
        assertEquals(home.getString(R.string.to_receive_notifications_via_sms_enter_your_mobile_number_in_your_settings), message(mobile));
        press(mobile, DialogInterface.BUTTON_POSITIVE);
        assertTrue(latestDialog() == mobile && !mobile.isShowing());
    }

    // Helpers

    private static void storeCountry(Realm r, String iso, String name, int severity, String date) {
        // Only the fields the merge rules read are set: ISO code, id, name, severity and creation
        // date, with the date in the stub's format.
        JsonObject country = new JsonObject();
        country.addProperty("IsoCode", iso);
        country.addProperty("id", "C-" + iso);
        country.addProperty("CountryName", name);
        JsonObject history = new JsonObject();
        history.addProperty("StateSeverity", severity);
        history.addProperty("CreationDate", date);
        country.add("VersionHistory", history);
        r.createOrUpdateObjectFromJson(RealmCountryDao.class, country.toString());
    }

    /**
     * Second precision in GMT without a zone suffix, the same form as the stub's creation dates,
     * so the dates compare as strings.
     */
    private static String stubDate(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(millis));
    }

    /**
     * Exact match on PolicyNumber. A missing policy fails with that policy as the message. The
     * returned object is live stub state, so callers change it under the state lock.
     */
    static JsonObject company(JsonObject state, String policy) {
        for (JsonElement e : state.getAsJsonArray("companies"))
            if (e.getAsJsonObject().get("PolicyNumber").getAsString().equals(policy))
                return e.getAsJsonObject();
        throw new AssertionError(policy);
    }

    /**
     * Exact match on IsoCode. A code the stub does not serve fails with that code as the message.
     */
    static JsonObject country(JsonObject state, String iso) {
        for (JsonElement e : state.getAsJsonArray("countries"))
            if (e.getAsJsonObject().get("IsoCode").getAsString().equals(iso))
                return e.getAsJsonObject();
        throw new AssertionError(iso);
    }

    /** The titles of Home's tiles, in order. */
    static List<String> tiles(HomeActivity home) {
        // Reads the title view of each attached child in order, so tiles that are not yet bound
        // are missing from the list.
        RecyclerView menu = home.findViewById(R.id.main_menu_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++)
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    static void awaitTiles(HomeActivity home, String... titles) {
        // Keeps the last list seen, so a timed-out wait reports the tiles actually shown, with the
        // wait's own failure as the cause.
        AtomicReference<List<String>> shown = new AtomicReference<>();
        try {
            waitUntil("the tiles " + Arrays.asList(titles), () -> {
                shown.set(tiles(home));
                return shown.get().equals(Arrays.asList(titles));
            });
        } catch (AssertionError e) {
            throw new AssertionError("tiles shown: " + shown.get(), e);
        }
    }

    /** Waits until the app starts an activity of that class (others it starts meanwhile are passed over). */
    static Intent awaitStarted(Class<? extends Activity> activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(activity.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so non-matching intents are
            // consumed here and later checks no longer see them.
            Intent next = shadowOf(TravelOracleApplication.getInstance()).getNextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName()))
                started.set(next);
            return started.get() != null;
        });
        return started.get();
    }

    private static AlertDialog latestDialog() {
        // Robolectric keeps the most recently shown dialog. The cast fails if it is not an
        // appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work that the click posted, so the next prompt is shown
        // before the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // Reads the message text from the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
