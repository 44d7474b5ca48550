/*
 * Drives the travel alerts screens from Home and checks them against the JSON state in
 * BackendStub. Each test signs in through openAlerts, picks pager pages by their KEY_FRAGMENT_TYPE
 * argument and reads list sizes from the adapter under realm_recycler_view. Actions taken in the
 * details screen are confirmed on the backend's first user, and new alerts are written straight
 * into the backend state before a refresh or a push brings them in.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertSearchActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backendstub.BackendStub;

/** Travel alerts from Home, with the filter, search and refresh rules they rest on. */
public class TravelAlertsTest extends AppTestBase {

    static final String EMAIL = "anna.traveller@example.com";
    static final String PASSWORD = "Travel2024!";

    /** The encrypted preferences are cached in a static: start from empty ones, as after an install. */
    @Test
    public void alertsFromHome() {
        TravelAlertActivity alerts = openAlerts();
        View list = page(alerts, PagerFragmentTypes.ALERT_LIST);
        View watchlist = page(alerts, PagerFragmentTypes.WATCHLIST);
        View tagged = page(alerts, PagerFragmentTypes.TAGGED);
        waitUntil("the alerts", () -> count(list) == 9);
        // The watchlist size at this point is the baseline, so the later check counts only the
        // alerts that watching Egypt adds.
        int watched = count(watchlist);
        assertEquals(0, count(tagged));

        clickRow(list, "Attack in Cairo");
        TravelAlertDetailsActivity details = follow(TravelAlertDetailsActivity.class);
        // Merely opening the details marks the alert read: A1003 appears in the user's ReadAlerts
        // without any click.
        waitUntil("marked read on the backend", () -> userHas("ReadAlerts", "A1003"));
        details.findViewById(R.id.tag_checkbox).performClick();
        waitUntil("tagged on the backend", () -> userHas("TaggedAlerts", "A1003"));
        details.findViewById(R.id.watch_checkbox).performClick();
        waitUntil("Egypt watched on the backend", () -> userHas("CountryWatchList", "EG"));
        shadowOf(details).clickMenuItem(R.id.action_location);
        assertEquals(RiskmapActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        waitUntil("the tagged tab", () -> count(tagged) == 1);
        // Both alerts of Egypt join the watchlist.
        waitUntil("the watchlist", () -> count(watchlist) == watched + 2);
    }

    @Test
    public void riskAndUnreadFilterAndSearchByCountry() {
        TravelAlertActivity alerts = openAlerts();
        View list = page(alerts, PagerFragmentTypes.ALERT_LIST);
        waitUntil("the alerts", () -> count(list) == 9);
        clickRow(list, "Attack in Cairo");
        follow(TravelAlertDetailsActivity.class);

        // Only Cairo has been read, so the unread filter takes the list from 9 rows to 8.
        filter(alerts, R.id.type_unread);
        waitUntil("unread alerts", () -> count(list) == 8);
        filter(alerts, R.id.rating_4);
        // Risk 4: Cairo (read) and Sao Paulo.
        waitUntil("unread alerts of risk 4", () -> count(list) == 1);

        shadowOf(alerts).clickMenuItem(R.id.action_search);
        TravelAlertSearchActivity search = follow(TravelAlertSearchActivity.class);
        View found = search.findViewById(R.id.container_for_single_fragment);
        ((TextView) search.findViewById(R.id.search_field)).setText("BRA");
        // Search results keep the unread and risk-4 filters: BRA leaves only the Sao Paulo alert.
        waitUntil("Brazil", () -> count(found) == 1);
        ((TextView) search.findViewById(R.id.search_field)).setText("egy");
        // Lower-case egy still matches Egypt, but its risk-4 alert, Cairo, is read and filtered
        // out.
        waitUntil("no unread Egypt alert of risk 4", () -> count(found) == 0);
    }

    @Test
    public void newAlertsArriveByPullToRefreshAndByPush() throws Exception {
        TravelAlertActivity alerts = openAlerts();
        View list = page(alerts, PagerFragmentTypes.ALERT_LIST);
        waitUntil("the alerts", () -> count(list) == 9);
        addAlert("A2001", "DE", "Germany", "Flooding in Hamburg");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; invoking
        // it runs the refresh a pull gesture would start, without simulating touches.
        // getDeclaredField throws NoSuchFieldException if the library names the field differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("the new alert", () -> count(list) == 10);
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());

        addAlert("A2002", "FR", "France", "Strike in Lyon");
        // A PUSH_NOTIFICATION_ALERT_ID extra makes the alerts screen open that alert's details at
        // once, handing the id on as ALERT_ID_KEY and showing pager page 1.
        TravelAlertActivity pushed = start(TravelAlertActivity.class,
                new Intent(app, TravelAlertActivity.class).putExtra("PUSH_NOTIFICATION_ALERT_ID", "A2002"));
        TravelAlertDetailsActivity details = follow(TravelAlertDetailsActivity.class);
        assertEquals("A2002", details.getIntent().getStringExtra("ALERT_ID_KEY"));
        assertEquals(1, ((ViewPager) pushed.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private TravelAlertActivity openAlerts() {
        clickTile(reachHome(EMAIL, PASSWORD), R.string.travel_news_and_alerts);
        return follow(TravelAlertActivity.class);
    }

    /** Opens the filter dialog, ticks the box and confirms. */
    static void filter(FragmentActivity activity, int box) {
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        // The id passed in names a row of the filter dialog; the checkbox inside that row takes
        // the click.
        activity.findViewById(box).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.ok).performClick();
    }

    static void clickTile(HomeActivity home, int title) {
        RecyclerView tiles = home.findViewById(R.id.main_menu_recycler_view);
        String text = home.getString(title);
        waitUntil("the tile " + text, () -> findWithText(tiles, text) != null);
        View tile = findWithText(tiles, text);
        while (tile.getId() != R.id.main_menu_item) tile = (View) tile.getParent();
        tile.findViewById(R.id.clickable_layout).performClick();
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose text equals the
     * string, or null. contentEquals compares the characters of any CharSequence, so styled text
     * matches too.
     */
    static View findWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The RecyclerView inside the screen's RealmRecyclerView. */
    static RecyclerView list(View root) {
        return (RecyclerView) ((ViewGroup) root.findViewById(R.id.realm_recycler_view)).getChildAt(0);
    }

    /**
     * Gives -1 while no adapter is attached, so an empty but loaded list (0, as on the tagged
     * page) is told apart from one not yet set up.
     */
    static int count(View root) {
        RecyclerView list = list(root);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Fragments without arguments are skipped; the view returned is whatever the matching fragment
     * holds now, and no match fails the test with the type named.
     */
    static View page(FragmentActivity activity, PagerFragmentTypes type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && type.equals(fragment.getArguments().getSerializable("KEY_FRAGMENT_TYPE")))
                return fragment.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** Scrolls the list to the row showing the text and clicks it. */
    static void clickRow(View root, String text) {
        RecyclerView list = list(root);
        // RecyclerView only has child views for rows near the visible range, so each position is
        // scrolled to and the main looper idled to lay it out before searching, stopping at the
        // first row that shows the text.
        waitUntil("the row " + text, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                if (findWithText(list, text) != null) return true;
            }
            return false;
        });
        View view = findWithText(list, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Looks a string up in one of the first user's JSON arrays, such as ReadAlerts, reading under
     * the state object's monitor so the check does not overlap other code synchronized on it.
     */
    static boolean userHas(String list, String value) {
        JsonObject state = BackendStub.state();
        synchronized (state) {
            JsonObject user = state.getAsJsonArray("users").get(0).getAsJsonObject();
            return user.getAsJsonArray(list).contains(new JsonPrimitive(value));
        }
    }

    /** A new alert on the backend, published a minute from now. */
    static void addAlert(String id, String iso, String country, String title) {
        // Locale.US keeps the digits ASCII under any default locale and GMT fixes the zone, so
        // Date renders the same instant as Published, in UTC without an offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Published is in milliseconds; adding 60000 places it one minute past now.
        long published = System.currentTimeMillis() + 60000;
        JsonObject alert = new JsonObject();
        alert.addProperty("ID", id);
        alert.addProperty("Type", "Weather");
        alert.addProperty("CountryCode", iso);
        alert.addProperty("CountryName", country);
        alert.addProperty("Rating", "2");
        alert.addProperty("Published", published);
        alert.addProperty("Date", format.format(new Date(published)));
        alert.addProperty("Latitude", "50.0");
        alert.addProperty("Longitude", "10.0");
        JsonArray countries = new JsonArray();
        countries.add(iso);
        alert.add("CountryList", countries);
        alert.addProperty("ShortDescription", title);
        alert.addProperty("Text", "<p>" + title + ".</p>");
        JsonObject state = BackendStub.state();
        synchronized (state) {
            state.getAsJsonArray("alerts").add(alert);
        }
    }
}
