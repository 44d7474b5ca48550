/*
 * Tests the background content update and the company branding against the backend stub. Each test
 * reaches Home first. It then changes the stub's shared JSON state under its lock, for example
 * with a new alert from publishAlert, a new risk rating, or a company or user flag. Next it calls
 * app.updateContent or UpdateContent.updateConfig and polls Realm, shared preferences or the
 * started activities for the result. Countries and companies in that state are found with
 * DownloadAndHomeTest's helpers. publishAlert has to run after the first download, so that the
 * alert's date is later than the download's stored date.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.ConfirmAuthActivity;
import com.jalnemex.traveloracle.ui.auth.ForceUpdateActivity;
import com.jalnemex.traveloracle.ui.auth.NoAccessActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;
import com.jalnemex.traveloracle.utils.translation.TranslateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

/** Background content refresh and cobranding. */
public class ContentRefreshAndCobrandTest extends AppTestBase {

    @Test
    public void contentUpdateStoresWhatIsNewSinceTheDownload() throws Exception {
        reachHome("anna.traveller@example.com", "Travel2024!");
        publishAlert("A9001", "FR");
        // The update runs in the background, so the wait covers both the new row and the end of
        // the updating flag before counting. The 10 is the nine alerts of Home's first update plus
        // A9001.
        app.updateContent();
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        waitUntil("the new alert", () -> realm.where(RealmAlertDao.class).equalTo("ID", "A9001").findFirst() != null
                && !app.isContentUpdating());
        assertEquals(10, realm.where(RealmAlertDao.class).count());
        realm.close();
    }

    @Test
    public void otherLanguagesAreStoredThroughTheTranslateService() throws Exception {
        reachHome("anna.traveller@example.com", "Travel2024!");
        publishAlert("A9002", "JP");
        // Storing de as the current locale sends the update's result through TranslateService. The
        // loop below drains the services started so far, so the next one read is the one this
        // update starts.
        SharedPrefUtil.savePreferences(app, "KEY_CURRENT_LOCALE", "de");
        while (shadowOf(app).getNextStartedService() != null) ;
        app.updateContent();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TranslateService.class.getName(), service.getComponent().getClassName());
        // The service comes up only after the answer is in.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms of main-looper time and 50 ms of real sleep give the
            // background request time to return. Robolectric only records started services and
            // does not run them, so the service is built by hand afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The service is created from the captured intent, and that is what stores A9002 here. It
        // is destroyed at the end so that it does not outlive the test.
        ServiceController<TranslateService> translateService = Robolectric.buildService(TranslateService.class, service).create();
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        waitUntil("the new alert", () -> realm.where(RealmAlertDao.class).equalTo("ID", "A9002").findFirst() != null
                && !app.isContentUpdating());
        realm.close();
        translateService.destroy();
    }

    @Test
    public void countriesAreRefreshedAtMostEveryHalfHour() throws Exception {
        reachHome("anna.traveller@example.com", "Travel2024!");
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // riskOf gives null until FR is stored, so this waits for the first update's countries,
        // which the stub serves with rating 2.
        waitUntil("the countries of the first update", () -> "2".equals(riskOf(realm, "FR")));
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // The stub's rating goes to 4 now. The next update comes within half an hour of the
            // last country refresh, so it must leave the stored 2.
            DownloadAndHomeTest.country(state, "FR").addProperty("RiskRating", "4");
        }
        publishAlert("A9003", "FR");
        app.updateContent();
        waitUntil("the new alert", () -> realm.where(RealmAlertDao.class).equalTo("ID", "A9003").findFirst() != null
                && !app.isContentUpdating());
        // The half second lets any late country write land before the test asserts that the rating
        // is still 2.
        Thread.sleep(500);
        assertEquals("2", riskOf(realm, "FR"));

        // The preference holds seconds, not milliseconds. Now in seconds minus 1801 is one second
        // beyond 30 × 60, so the next update counts as due for a country refresh and brings in the
        // 4.
        long halfHourAgo = System.currentTimeMillis() / 1000L - 1801;
        SharedPrefUtil.savePreferences(app, "KEY_LAST_COUNTRY_UPDATE", String.valueOf(halfHourAgo));
        app.updateContent();
        waitUntil("the refreshed country", () -> "4".equals(riskOf(realm, "FR")));
        realm.close();
    }

    @Test
    public void serverAnswersOpenTheForceUpdateNoAccessAndReLoginScreens() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        JsonObject state = BackendStub.state();
        JsonObject company = DownloadAndHomeTest.company(state, "TO-1001");
        JsonObject anna = user(state, "anna.traveller@example.com");

        synchronized (state) {
            // A minimum version far above the app's makes updateConfig start ForceUpdateActivity
            // and store KEY_FORCE_UPDATE as TRUE.
            company.addProperty("MinVersion", "9999999");
        }
        new UpdateContent().updateConfig(home);
        DownloadAndHomeTest.awaitStarted(ForceUpdateActivity.class);
        assertEquals("TRUE", SharedPrefUtil.readPreferences(app, "KEY_FORCE_UPDATE", null));

        synchronized (state) {
            // An inactive user makes the same call start NoAccessActivity and store KEY_NO_ACCESS
            // as TRUE.
            anna.addProperty("Active", false);
        }
        new UpdateContent().updateConfig(home);
        DownloadAndHomeTest.awaitStarted(NoAccessActivity.class);
        assertEquals("TRUE", SharedPrefUtil.readPreferences(app, "KEY_NO_ACCESS", null));

        // The session ends on the server: the content update is denied, the re-login asked for.
        synchronized (state) {
            anna.addProperty("Active", true);
            // An empty tokens object drops every session issued by the stub while the user is
            // active again, so the next content update is refused.
            state.add("tokens", new JsonObject());
        }
        app.updateContent();
        DownloadAndHomeTest.awaitStarted(ConfirmAuthActivity.class);
        // After the refused update, the re-login flag is awaited after a config update rather than
        // read at once.
        new UpdateContent().updateConfig(home);
        waitUntil("the re-login flag", () -> "TRUE".equals(SharedPrefUtil.readPreferences(app, "KEY_IS_NEED_TO_RELOGIN", null)));
    }

    @Test
    public void companyColoursLogosAndMenuTextsReachTheScreens() {
        HomeActivity home = reachHome("anna.traveller@example.com", "Travel2024!");
        // The top bar colour is stored as the hex text that the company settings carry, and it is
        // parsed again to compare against the inflated bar.
        assertEquals("#1B3A5C", SharedPrefUtil.readPreferences(app, "TOPBAR_BACKGROUND_COLOR", null));
        // Home is inflated through the cobrand factory with the colours the download screen fetched.
        ColorDrawable bar = (ColorDrawable) home.findViewById(R.id.action_bar_layout).getBackground();
        assertEquals(Color.parseColor("#1B3A5C"), bar.getColor());
        // The five-element menu texts of the company settings.
        DownloadAndHomeTest.awaitTiles(home, app.getString(R.string.travel_news_and_alerts), app.getString(R.string.country_profiles),
                app.getString(R.string.pre_trip_advice), "Company links", app.getString(R.string.profile_documents));
        // The logos served by the backend, fetched by Glide and kept in files.
        AtomicReference<Bitmap> logo = new AtomicReference<>();
        // The logo path can be stored before its file exists, so each poll checks both. decodeFile
        // gives null for a file it cannot read, which keeps the wait going.
        waitUntil("the home logo file", () -> {
            String path = SharedPrefUtil.readPreferences(app, "HOME_CLIENT_LOGO_PATH", "");
            logo.set(path.isEmpty() || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path));
            return logo.get() != null;
        });
        // The decoded logo must be 160 pixels wide.
        assertEquals(160, logo.get().getWidth());
        waitUntil("the five-element icon", () -> !SharedPrefUtil.readPreferences(app, "MAIN_MENU_FIVE_ELEMENT_ICON", "").isEmpty()
                && new File(SharedPrefUtil.readPreferences(app, "MAIN_MENU_FIVE_ELEMENT_ICON", "")).isFile());
    }

    // Helpers

    private static void publishAlert(String id, String iso) throws InterruptedException {
        // Builds an alert in the stub's JSON shape for one country and appends it to the served
        // alerts under the state lock. Name, latitude and longitude are copied from that country.
        // Published holds epoch milliseconds, and Date holds the same instant as GMT text.
        Thread.sleep(1100); // after the download's date, which has whole seconds
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // country throws AssertionError for an ISO code the stub does not hold, so a wrong
            // code fails here.
            JsonObject country = DownloadAndHomeTest.country(state, iso);
            long now = System.currentTimeMillis();
            JsonObject alert = new JsonObject();
            alert.addProperty("ID", id);
            alert.addProperty("Type", "Security");
            alert.addProperty("CountryCode", iso);
            alert.add("CountryName", country.get("CountryName"));
            alert.addProperty("Rating", "3");
            alert.add("Latitude", country.get("Latitude"));
            alert.add("Longitude", country.get("Longitude"));
            JsonArray list = new JsonArray();
            list.add(iso);
            alert.add("CountryList", list);
            alert.addProperty("ShortDescription", "Strike at the airport");
            alert.addProperty("Text", "<p>Flights are cancelled today.</p>");
            alert.addProperty("Published", now);
            alert.addProperty("Date", gmt(now));
            state.getAsJsonArray("alerts").add(alert);
        }
    }

    /**
     * Gives null while the country is not stored yet, so polling callers compare with the string
     * constant first.
     */
    private static String riskOf(Realm realm, String iso) {
        RealmCountryDao country = realm.where(RealmCountryDao.class).equalTo("IsoCode", iso).findFirst();
        return country == null ? null : country.getRiskRating();
    }

    /**
     * Linear search of the stub's users by exact email. A missing email fails the test with that
     * email as the message.
     */
    private static JsonObject user(JsonObject state, String email) {
        for (com.google.gson.JsonElement e : state.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("Email").getAsString().equals(email))
                return e.getAsJsonObject();
        throw new AssertionError(email);
    }

    /**
     * Second precision in GMT without a zone suffix. The milliseconds are dropped, which is why
     * publishAlert waits more than a second before it uses the current time.
     */
    private static String gmt(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(millis));
    }
}
