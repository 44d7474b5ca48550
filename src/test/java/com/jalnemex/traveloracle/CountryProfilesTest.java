/*
 * Walks the country profile screens from Home's tile, with the login and helpers of
 * TravelAlertsTest: pager pages, row counts, row clicks, the risk filter and the backend user
 * check. Each test opens the country list and waits for its five countries. It then follows the
 * activity that each click starts and checks extras, view intents or the stub's watch list. The
 * last test also edits Japan's profile in the stub's state under its lock, and checks in Realm
 * that reopening replaces the stored profile instead of adding to it.
 */
package com.jalnemex.traveloracle;

import static com.jalnemex.traveloracle.TravelAlertsTest.clickRow;
import static com.jalnemex.traveloracle.TravelAlertsTest.clickTile;
import static com.jalnemex.traveloracle.TravelAlertsTest.count;
import static com.jalnemex.traveloracle.TravelAlertsTest.filter;
import static com.jalnemex.traveloracle.TravelAlertsTest.page;
import static com.jalnemex.traveloracle.TravelAlertsTest.userHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDetailsActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDiseasesActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryListActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountrySearchActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.MedicalOrWorldLinksCountryActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.SubcategoryListActivity;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.travel.RecentTravelAlertsActivity;

import org.junit.Test;

import backendstub.BackendStub;
import io.realm.Realm;

/** Country profiles from Home, with the filter, search and profile-replace rules they rest on. */
public class CountryProfilesTest extends AppTestBase {

    @Test
    public void countryProfileFromHome() {
        CountryListActivity countries = openCountries();
        // The list and the watch list are pager pages of the same activity, so one watch click is
        // seen on the other page.
        View list = page(countries, PagerFragmentTypes.COUNTRY_LIST);
        View watchlist = page(countries, PagerFragmentTypes.WATCHLIST);
        waitUntil("the countries", () -> count(list) == 5);
        // The count is taken before the click so the later wait can expect exactly one more row.
        int watched = count(watchlist);
        assertEquals("France, on the account's watch list since the login", 1, watched);

        clickRow(list, "Egypt");
        CountryDetailsActivity details = follow(CountryDetailsActivity.class);
        View categories = details.findViewById(R.id.container_for_single_fragment);
        // The watch is sent to the backend, so the stub's user record is awaited before the local
        // watch list.
        details.findViewById(R.id.watch_checkbox).performClick();
        waitUntil("Egypt watched on the backend", () -> userHas("CountryWatchList", "EG"));
        waitUntil("the watchlist", () -> count(watchlist) == watched + 1);

        clickRow(categories, "Security");
        SubcategoryListActivity security = follow(SubcategoryListActivity.class);
        clickRow(security.findViewById(R.id.container_for_single_fragment), "Terrorism");
        SimpleContentActivity content = follow(SimpleContentActivity.class);
        // The content screen gets the category's HTML as an extra and does not load it itself.
        assertEquals("<p>Attacks can happen in public places.</p>", content.getIntent().getStringExtra("SIMPLE_CONTENT_TEXT"));

        // The location menu item starts RiskmapActivity with the country's ISO code as
        // COUNTRY_ID_KEY.
        shadowOf(details).clickMenuItem(R.id.action_location);
        Intent map = nextStartedActivity();
        assertEquals(RiskmapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("EG", map.getStringExtra("COUNTRY_ID_KEY"));
    }

    @Test
    public void diseasesLinksAndRecentAlertsOfACountry() {
        CountryListActivity countries = openCountries();
        View list = page(countries, PagerFragmentTypes.COUNTRY_LIST);
        waitUntil("the countries", () -> count(list) == 5);
        clickRow(list, "Egypt");
        View categories = follow(CountryDetailsActivity.class).findViewById(R.id.container_for_single_fragment);

        // The stub has two alerts for Egypt. The categories view held from the details screen is
        // clicked again for each later branch.
        clickRow(categories, "Recent Alerts");
        RecentTravelAlertsActivity recent = follow(RecentTravelAlertsActivity.class);
        waitUntil("the alerts of Egypt", () -> count(recent.findViewById(R.id.container_for_single_fragment)) == 2);

        clickRow(categories, "Medical");
        View medical = follow(SubcategoryListActivity.class).findViewById(R.id.container_for_single_fragment);
        clickRow(medical, "Diseases");
        View diseases = follow(CountryDiseasesActivity.class).findViewById(R.id.container_for_single_fragment);
        clickRow(diseases, "Typhoid");
        assertEquals("A disease from food and water.", follow(SimpleContentActivity.class).getIntent().getStringExtra("SIMPLE_CONTENT_TEXT"));

        clickRow(medical, "Medical Briefs");
        clickRow(follow(MedicalOrWorldLinksCountryActivity.class).findViewById(R.id.container_for_single_fragment), "Medical care in Egypt");
        // Report links open through ACTION_VIEW with a URL whose path holds the country's ISO code
        // and the report kind.
        Intent page = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/reports/EG/medical"));

        clickRow(medical, "World Reports");
        clickRow(follow(MedicalOrWorldLinksCountryActivity.class).findViewById(R.id.container_for_single_fragment), "Egypt country report");
        assertTrue(nextStartedActivity().getDataString().endsWith("/reports/EG/world"));
    }

    @Test
    public void riskFilterSearchAndTheReplaceOfADownloadedProfile() {
        CountryListActivity countries = openCountries();
        View list = page(countries, PagerFragmentTypes.COUNTRY_LIST);
        waitUntil("the countries", () -> count(list) == 5);
        // The risk-1 filter leaves two of the five countries.
        filter(countries, R.id.rating_1);
        waitUntil("the countries of risk 1", () -> count(list) == 2);

        shadowOf(countries).clickMenuItem(R.id.action_search);
        CountrySearchActivity search = follow(CountrySearchActivity.class);
        View found = search.findViewById(R.id.container_for_single_fragment);
        ((TextView) search.findViewById(R.id.search_field)).setText("AN");
        // Germany and Japan: France has risk 2.
        waitUntil("risk 1 countries named *an*", () -> count(found) == 2);
        ((TextView) search.findViewById(R.id.search_field)).setText("japan");
        // The search matches case-insensitively, since AN and japan both find Japan, and it keeps
        // the list's risk filter.
        waitUntil("Japan", () -> count(found) == 1);
        clickRow(found, "Japan");
        follow(CountryDetailsActivity.class).findViewById(R.id.watch_checkbox).performClick();
        waitUntil("Japan watched on the backend", () -> userHas("CountryWatchList", "JP"));

        // A new version on the backend replaces the stored profile on the next opening, keeping the watch.
        JsonObject state = BackendStub.state();
        // Only the text of Japan's first category changes on the stub. The stored copy still holds
        // the older crime text until the profile is fetched again.
        synchronized (state) {
            for (JsonElement country : state.getAsJsonArray("countries")) {
                if (country.getAsJsonObject().get("IsoCode").getAsString().equals("JP"))
                    country.getAsJsonObject().getAsJsonArray("Categories").get(0).getAsJsonObject()
                            .addProperty("Text", "<p>The risk of crime is very low.</p>");
            }
        }
        clickRow(found, "Japan");
        follow(CountryDetailsActivity.class);
        // The profile is fetched again in the background when the details screen opens, so Realm
        // is polled rather than read once.
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        waitUntil("the new profile", () -> realm.where(RealmCategoryDao.class)
                .equalTo("Text", "<p>The risk of crime is very low.</p>").count() == 1);
        assertEquals(0, realm.where(RealmCategoryDao.class).equalTo("Text", "<p>The risk of crime is low.</p>").count());
        RealmCountryDao japan = realm.where(RealmCountryDao.class).equalTo("IsoCode", "JP").findFirst();
        // A single JP row with isWatched true shows that the new profile replaced the stored
        // country, kept the watch, and added no duplicate.
        assertEquals(1, realm.where(RealmCountryDao.class).equalTo("IsoCode", "JP").count());
        assertTrue(japan.isWatched());
        // Security, Natural hazards, Medical and the Recent Alerts entry, once each.
        assertEquals(4, japan.getCategories().size());
        realm.close();
    }

    /**
     * Reaches Home with the shared login, clicks the country profiles tile, and returns the list
     * activity that the click starts.
     */
    private CountryListActivity openCountries() {
        clickTile(reachHome(TravelAlertsTest.EMAIL, TravelAlertsTest.PASSWORD), R.string.country_profiles);
        return follow(CountryListActivity.class);
    }
}
