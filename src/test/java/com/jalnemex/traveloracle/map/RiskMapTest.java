package com.jalnemex.traveloracle.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.jalnemex.traveloracle.AppTestBase;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments.RiskmapFragment;
import com.jalnemex.traveloracle.ui.main.general.RiskmapActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.Utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;

/** The risk map, from an alert's map action and from a country's. */
public class RiskMapTest extends AppTestBase {

    private static final LatLng PARIS = new LatLng(48.8566, 2.3522);

    /** The app keeps its encrypted preferences in a static field; a later test must not see KEY_LAST_DATE of an earlier one. */
    @Test
    public void alertMapActionShowsItsCountryAndPinsAndThePinOpensTheAlert() {
        reachHome("anna.traveller@example.com", "Travel2024!");
        // The alert list opens the details with the alert's id alone.
        TravelAlertDetailsActivity details = start(TravelAlertDetailsActivity.class,
                new Intent(app, TravelAlertDetailsActivity.class).putExtras(IntentUtils.createBundleWithAlertId("A1001")));
        MenuItem mapAction = shadowOf(details).getOptionsMenu().findItem(R.id.action_location);
        details.onOptionsItemSelected(mapAction);
        RiskmapActivity riskmap = follow(RiskmapActivity.class);
        RiskmapFragment fragment = fragmentOf(riskmap);
        GoogleMap map = mapOf(fragment);

        waitUntil("the alert's pin with its info window", () -> openPin(map) != null);
        assertEquals(PARIS, openPin(map).getPosition());
        assertEquals(PARIS, map.getCameraPosition().target);
        assertEquals(9, map.getMarkers().size());

        riskmap.findViewById(R.id.switch_risk).performClick();
        int franceRisk = riskmap.getResources().getColor(R.color.country_alert_low_overlay);
        waitUntil("France's risk outline", () -> map.getPolygons().stream().anyMatch(p -> p.getFillColor() == franceRisk));
        waitUntil("the pin drawn again", () -> openPin(map) != null);

        // The camera sits on the alert: tap its pin in the middle, then its info window just above.
        View mapView = fragment.getView();
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        tap(mapView, x, y);
        tap(mapView, x, y - 30);
        TravelAlertDetailsActivity opened = follow(TravelAlertDetailsActivity.class);
        assertEquals("A1001", opened.getIntent().getStringExtra("ALERT_ID_KEY"));
        assertFalse(opened.getIntent().getBooleanExtra("SHOW_MAP_IN_ALERT", true));
    }

    @Test
    public void countryMapKeepsTheLast14DaysFiltersByRiskAndDrawsTheOutlines() {
        reachHome("anna.traveller@example.com", "Travel2024!");
        LatLng luxor = new LatLng(25.6872, 32.6396);
        LatLng aswan = new LatLng(24.0889, 32.8998);
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        realm.executeTransaction(r -> {
            r.insertOrUpdate(alert("OLD13", 13, luxor));
            r.insertOrUpdate(alert("OLD15", 15, aswan));
        });
        realm.close();

        // As the country screens open the map.
        RiskmapActivity riskmap = start(RiskmapActivity.class, new Intent(app, RiskmapActivity.class).putExtra("COUNTRY_ID_KEY", "EG"));
        GoogleMap map = mapOf(fragmentOf(riskmap));
        waitUntil("the pins", () -> map.getMarkers().size() == 10);
        assertEquals(new LatLng(26.8206, 30.8025), map.getCameraPosition().target);
        assertTrue(pinPositions(map).contains(luxor));
        assertFalse(pinPositions(map).contains(aswan));

        shadowOf(riskmap).clickMenuItem(R.id.action_filter);
        View dialog = riskmap.getWindow().getDecorView();
        dialog.findViewById(R.id.rating_4).findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.ok).performClick();
        Set<LatLng> riskFour = Set.of(new LatLng(30.0444, 31.2357), new LatLng(-23.5505, -46.6333), luxor);
        waitUntil("the rating-4 pins alone", () -> pinPositions(map).equals(riskFour));

        riskmap.findViewById(R.id.switch_risk).performClick();
        waitUntil("the risk outlines", () -> !map.getPolygons().isEmpty());
        // DE, FR, EG, BR and JP's three islands; outlines of countries not stored get none.
        assertEquals(7, map.getPolygons().size());
        int minimal = riskmap.getResources().getColor(R.color.country_alert_minimal_overlay);
        assertEquals(4, map.getPolygons().stream().filter(p -> p.getFillColor() == minimal).count());
        int high = riskmap.getResources().getColor(R.color.country_alert_high_overlay);
        Polygon egypt = map.getPolygons().stream().filter(p -> p.getFillColor() == high).findFirst().get();
        assertEquals(new LatLng(31.6, 25.0), egypt.getPoints().get(0));
    }

    private static RealmAlertDao alert(String id, int daysAgo, LatLng position) {
        SimpleDateFormat format = new SimpleDateFormat(Utils.dateFormatString);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        RealmAlertDao alert = new RealmAlertDao();
        alert.setID(id);
        alert.setCountryCode("EG");
        alert.setCountryName("Egypt");
        alert.setShortDescription("Old alert " + id);
        alert.setRating("4");
        alert.setDate(format.format(System.currentTimeMillis() - daysAgo * 86_400_000L));
        alert.setLatitude(String.valueOf(position.latitude));
        alert.setLongitude(String.valueOf(position.longitude));
        return alert;
    }

    private static RiskmapFragment fragmentOf(RiskmapActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RiskmapFragment)
                return (RiskmapFragment) f;
        throw new AssertionError("no map fragment");
    }

    private static GoogleMap mapOf(RiskmapFragment fragment) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(map::set);
        waitUntil("the map", () -> map.get() != null);
        return map.get();
    }

    private static Marker openPin(GoogleMap map) {
        for (Marker marker : map.getMarkers())
            if (marker.isInfoWindowShown())
                return marker;
        return null;
    }

    private static Set<LatLng> pinPositions(GoogleMap map) {
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.getMarkers())
            positions.add(marker.getPosition());
        return positions;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
