/*
 * Shows a Google map that shades countries by their stored risk rating and plots recent alerts as
 * clustered pins, both filtered by the shared FilterMapPersistent settings. When the map is ready,
 * country bounds are parsed asynchronously. On success the overlays and alerts are posted to the
 * handler made in onCreateView, and the camera moves to the requested alert, the requested
 * country, or the device's last known location. The fragment observes the filter, so each filter
 * change clears the map and cluster items and rebuilds both layers. A Realm instance is opened
 * lazily through getRealm and closed on detach or destroy, and cluster taps are forwarded to the
 * parent through a weak reference.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.pagerFragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.main.general.RiskMapClusterRVInterface;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterMapPersistent;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.TOClusterRender;
import com.jalnemex.traveloracle.utils.TOMapPoint;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.mapCountryUtils.CountryBoundsParser;
import com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao.CbDao;
import com.jalnemex.traveloracle.utils.mapCountryUtils.boundsDao.CbFeatures;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/*
Note the Google Map uses the same SupportMapFragment lifecycle methods as a regular fragment
like onCreate and onCreateView.
 */

public class RiskmapFragment extends SupportMapFragment implements OnMapReadyCallback, Observer, ClusterManager.OnClusterClickListener<TOMapPoint> {

    private static final String TAG = "RiskmapFragment";
    private static final String ALERT_ID_KEY = "ALERT_ID_KEY";
    private static final String ISO_CODE_KEY = "COUNTRY_ID_KEY";
    private Realm realm;
    private GoogleMap gMap;
    /**
     * Stays null until a bounds parse succeeds; addPolygons reads it without a null check, so it
     * must only run after one of the parse callbacks has set it.
     */
    public CbDao countryBounds;
    /**
     * The live query from the latest addAlerts run; its change listeners are removed before the
     * Realm is closed in onDestroy.
     */
    private RealmResults<RealmAlertDao> resultAlerts;
    private ClusterManager<TOMapPoint> mClusterManager;
    private List<TOMapPoint> mapPoints;
    /**
     * IDs of the plotted alerts, in the same order as mapPoints; addAlerts uses it to check
     * whether the requested alert is already on the map.
     */
    private List<String> markerIdAlertIdMap;
    private Handler handler;
    private String alertId;
    private String countryId;
    /**
     * May be null, and the referent may be gone, so every use checks both before calling the
     * parent.
     */
    private WeakReference<RiskMapClusterRVInterface> parentActivity;

    /**
     * Null IDs are left out of the bundle, so onCreateView leaves the matching field null. The
     * parent reference is stored only on this instance, not in the arguments bundle.
     */
    public static RiskmapFragment newFragmentInstance(@Nullable String alertId, @Nullable String countryId, @Nullable WeakReference<RiskMapClusterRVInterface> parentActivity){
        Bundle args = new Bundle();
        if(alertId != null)
            args.putString(ALERT_ID_KEY, alertId);
        if(countryId != null)
            args.putString(ISO_CODE_KEY, countryId);

        RiskmapFragment riskmapFragment = new RiskmapFragment();
        riskmapFragment.setArguments(args);
        riskmapFragment.parentActivity = parentActivity;

        return riskmapFragment;
    }

    /**
     * Unregistering stops update from firing after destruction. Listeners are removed while the
     * Realm that owns the results is still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FilterMapPersistent.getInstance().deleteObserver(this);
        if(realm != null && !realm.isClosed()){
            if(resultAlerts != null){
                resultAlerts.removeAllChangeListeners();
            }
            realm.close();
        }
    }

    /**
     * Reopens the instance if onDetach or onDestroy closed it, so later callbacks still get a
     * usable Realm held in the shared field.
     */
    public Realm getRealm() {
        if(realm == null || realm.isClosed())
            realm = Utils.createRealmDefaultInstance(getContext());
        return realm;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; update can arrive before the map is ready,
        // which is why update checks gMap.
        FilterMapPersistent.getInstance().addObserver(this);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);

        handler = new Handler();
        // alertId wins over countryId when both are given, because onBoundsGetSuccess checks
        // alertId first.
        if(getArguments() != null && getArguments().containsKey(ALERT_ID_KEY))
            alertId = getArguments().getString(ALERT_ID_KEY, null);
        if(getArguments() != null && getArguments().containsKey(ISO_CODE_KEY))
            countryId = getArguments().getString(ISO_CODE_KEY, null);

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onMapReady is called back later, once the map is available.
        getMapAsync(this);
    }
    @Override
    public void onDetach() {
        // Closing here is undone on demand by getRealm, which opens a fresh instance if any later
        // callback needs one.
        if(realm != null && !realm.isClosed())
            realm.close();
        super.onDetach();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The cluster manager must exist before the bounds callback runs, because
        // postCountryOverlays and the camera listener both use it.
        setUpCluster();
        gMap.getUiSettings().setMapToolbarEnabled(false);

        CountryBoundsParser boundsDao = new CountryBoundsParser(getContext());
        boundsDao.parseBounds(new CountryBoundsParser.BoundsGotListener() {
            @Override
            public void onBoundsGetSuccess(CbDao countryBoundsObject) {
                Log.d(TAG, "Got bounds");
                countryBounds = countryBoundsObject;
                postCountryOverlays();
                // Camera target order: the alert at zoom 14.1, else the country at zoom 5, else
                // the user's location at zoom 6 after a permission check.
                if(alertId != null){
                    goToAlert();
                }else if(countryId != null){
                    goToCountry();
                }else {
                    RiskmapFragmentPermissionsDispatcher.goToMyLocationWithPermissionCheck(RiskmapFragment.this);
                }
                // Drops any change listeners left on the previous alert query.
                if(!getRealm().isClosed() && resultAlerts != null)
                    resultAlerts.removeAllChangeListeners();
            }
            @Override
            public void onBoundsGetFailed() {
                Log.d(TAG, "Bounds get failed");
            }
        });

        gMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Copies the zoom to the renderer on every camera move so it always holds the
                // current value.
                float currentZoom = gMap.getCameraPosition().zoom;
                ((TOClusterRender)mClusterManager.getRenderer()).currentZoom = currentZoom;
            }
        });
    }
    /**
     * Runs through the handler, so the overlay work happens after the current callback returns.
     * Order matters: the selection is cleared first, then the polygons are drawn, then the alerts
     * are added on top.
     */
    private void postCountryOverlays(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((TOClusterRender)mClusterManager.getRenderer()).removeSelect();
                setupPolygonsWithBoundsCheck();
                addAlerts();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RiskmapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the permission dispatcher can call it. It checks permissions itself too,
     * and leaves the camera where it is when neither permission is held, no enabled provider
     * exists, or the provider has no cached fix. It uses only the last known location and does not
     * request a fresh fix.
     */
    void goToMyLocation(){
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(getContext().LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if(provider == null){
            return;
        }
        Location myLocation = locationManager.getLastKnownLocation(provider);

        if(myLocation == null){
            return;
        }
        double latitude = myLocation.getLatitude();
        double longitude = myLocation.getLongitude();
        LatLng mCoordinates = new LatLng(latitude, longitude);

        // Zoom 6 frames the area around the user, wider than the alert zoom and closer than the
        // country zoom.
        takeGMapCameraToLatLng(mCoordinates, 6);
    }
    /**
     * A null target is ignored. moveCamera jumps straight to the position without animation.
     */
    private void takeGMapCameraToLatLng(LatLng mCoordinates, float zoomLevel){
        if(mCoordinates != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mCoordinates)
                    .zoom(zoomLevel)
                    .build();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            gMap.moveCamera(cameraUpdate);
        }
    }
    /**
     * Alerts with missing or empty coordinates are skipped. Text that fails to parse makes
     * getCoordinatesOfAlert return null, so the camera stays put.
     */
    private void goToAlert(){
        RealmAlertDao alertDao = getRealm().where(RealmAlertDao.class).equalTo("ID",alertId).findFirst();
        if(alertDao == null || alertDao.getLatitude() == null || alertDao.getLongitude() == null
                || alertDao.getLatitude().isEmpty() || alertDao.getLongitude().isEmpty())
            return;
        LatLng mCoordinates = getCoordinatesOfAlert(alertDao);
        takeGMapCameraToLatLng(mCoordinates, 14.1f);
    }
    /**
     * Looks the country up by ISO code and applies the same coordinate checks as goToAlert, at a
     * wider zoom.
     */
    private void goToCountry(){
        RealmCountryDao countryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode",countryId).findFirst();
        if(countryDao == null || countryDao.getLatitude() == null || countryDao.getLongitude() == null
                || countryDao.getLatitude().isEmpty() || countryDao.getLongitude().isEmpty())
            return;
        LatLng mCoordinates = getCoordinatesOfCountry(countryDao);
        takeGMapCameraToLatLng(mCoordinates, 5);
    }
    /**
     * Rebuilds both lists from scratch on every call, so a filter change never leaves stale
     * entries.
     */
    private void addAlerts() {
        markerIdAlertIdMap = new LinkedList<>();
        mapPoints = new LinkedList<>();
        Iterator<RealmAlertDao> iterator = (resultAlerts = getRealm().where(RealmAlertDao.class).sort("Date", Sort.DESCENDING).findAll()).iterator();
        // Dates are parsed as GMT to match the GMT calendar used for the cutoff.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Utils.dateFormatString);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // only alerts from the last 14 days are shown; results are sorted newest first
        calendar.add(Calendar.DATE, 0 - 14);
        // The cutoff keeps the current time of day: if now is day 20 at 10:00 GMT, the cutoff is
        // day 6 at 10:00, so an alert at day 6 09:00 ends the loop.
        Date daysPriorDate = calendar.getTime();
        while(iterator.hasNext()){
            RealmAlertDao individualAlert = iterator.next();
            try{
                Date alertDate = simpleDateFormat.parse(individualAlert.getDate());
                // break rather than continue: with newest first, every remaining alert is older
                // too.
                if(alertDate.before(daysPriorDate))
                    break;
            }catch (Exception e){
                // An alert whose date cannot be parsed is skipped, and the loop goes on.
                continue;
            }
            addAlert(individualAlert);
        }

        // The requested alert is added even if it is older than the window, but addAlert still
        // applies the filter and coordinate checks. The field is used directly because getRealm
        // above has already opened it.
        if(alertId != null && !markerIdAlertIdMap.contains(alertId)) {
            RealmAlertDao alertDao = realm.where(RealmAlertDao.class).equalTo("ID", alertId).findFirst();
            if(alertDao != null) {
                addAlert(alertDao);
            }
        }

        // Opens the alert's details with SHOW_MAP_IN_ALERT set to false; a point without an ID
        // does nothing.
        mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<TOMapPoint>() {
            @Override
            public void onClusterItemInfoWindowClick(TOMapPoint item) {
                String id = item.getId();

                if(id == null)
                    return;

                Bundle bundle = IntentUtils.createBundleWithAlertId(id);
                bundle.putBoolean("SHOW_MAP_IN_ALERT", false);
                ((BaseActivity) getActivity()).startActivityAnimated(TravelAlertDetailsActivity.class, false, 0, bundle, true);
            }
        });

        // Moving the camera by 0.1 zoom, for example from 6 to 6.1, fires the camera-idle
        // listener, which is the cluster manager, so the new items get clustered and drawn. The
        // step adds up with each rebuild.
        CameraPosition cameraPosition = gMap.getCameraPosition();
        takeGMapCameraToLatLng(cameraPosition.target, cameraPosition.zoom + 0.1f);

        // After 500 ms, opens the info window of the requested alert's point, if it was plotted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(alertId != null) {
                    for(TOMapPoint item : mapPoints)
                        if(item.getId().equals(alertId)) {
                            ((TOClusterRender)mClusterManager.getRenderer()).showInfoWindow(item);
                        }
                }
            }
        }, 500);
    }
    /**
     * The map's camera-idle, marker-click and info-window-click events all go to the cluster
     * manager. The cluster selection is cleared when the renderer reports a cluster change, when a
     * single pin is tapped, and when empty map is tapped.
     */
    private void setUpCluster(){
        mClusterManager = new ClusterManager<>(getContext(), gMap);

        TOClusterRender toClusterRender = new TOClusterRender(getContext(), gMap, mClusterManager);
        toClusterRender.setOnClusterChangedListener(new TOClusterRender.OnClusterChangedListener() {
            @Override
            public void onClusterChanged() {
                clearClusterSelection();
            }
        });
        mClusterManager.setRenderer(toClusterRender);

        gMap.setOnCameraIdleListener(mClusterManager);
        gMap.setOnMarkerClickListener(mClusterManager);
        gMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<TOMapPoint>() {
            @Override
            public boolean onClusterItemClick(TOMapPoint item) {
                clearClusterSelection();
                TOClusterRender clusterRender = ((TOClusterRender)mClusterManager.getRenderer());
                clusterRender.showInfoWindow(item);
                // Returning true marks the click as handled, so the map's default marker handling
                // does not run; the renderer shows the info window instead.
                return true;
            }
        });
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                clearClusterSelection();
            }
        });
    }
    /**
     * Each accepted alert goes into mapPoints, the ID list and the cluster manager together,
     * keeping the first two in the same order.
     */
    private void addAlert(RealmAlertDao individualAlert){
        if(individualAlert.getLatitude() == null || individualAlert.getLongitude() == null)
            return;

        // riskAll shows every rating. Otherwise the rating must be "1" to "4" with its flag set:
        // with only isRisk2 on, a rating of "3" is hidden. Ratings outside 1 to 4 appear only
        // under riskAll.
        boolean shouldDisplayAlert = FilterMapPersistent.getInstance().getCurrentFilter().isRiskAll()
                || (FilterMapPersistent.getInstance().getCurrentFilter().isRisk1() && "1".equals(individualAlert.getRating()))
                || (FilterMapPersistent.getInstance().getCurrentFilter().isRisk2() && "2".equals(individualAlert.getRating()))
                || (FilterMapPersistent.getInstance().getCurrentFilter().isRisk3() && "3".equals(individualAlert.getRating()))
                || (FilterMapPersistent.getInstance().getCurrentFilter().isRisk4() && "4".equals(individualAlert.getRating()));

        if(!shouldDisplayAlert)
            return;

        LatLng mCoordinates = getCoordinatesOfAlert(individualAlert);
        // Coordinates that are present but fail to parse give null, and the alert is dropped.
        if(mCoordinates != null){
            TOMapPoint offsetItem = new TOMapPoint(mCoordinates,individualAlert.getCountryName(),
                    individualAlert.getShortDescription(), BitmapDescriptorFactory.fromResource(
                    getDrawableForAlert(individualAlert.getRating())), individualAlert.getID(),
                    getDrawableForAlert(individualAlert.getRating()), individualAlert.getDate(),
                    individualAlert.getRating());

            mapPoints.add(offsetItem);
            markerIdAlertIdMap.add(individualAlert.getID());
            mClusterManager.addItem(offsetItem);
        }
    }
    /**
     * A null or unknown rating falls back to the same green pin as rating "1".
     */
    private int getDrawableForAlert(@Nullable String alertRating){
        if(alertRating == null){
            return R.drawable.pin_green;
        }
        switch (alertRating){
            case "1" : {
                return R.drawable.pin_green;
            }
            case "2" : {
                return R.drawable.pin_yellow;
            }
            case "3" : {
                return R.drawable.pin_orange;
            }
            case "4" : {
                return R.drawable.pin_red;
            }
            default: {
                return R.drawable.pin_green;
            }
        }
    }
    /**
     * Returns null when either value is null or not a number, so callers must check before use.
     */
    private LatLng getCoordinatesOfAlert(RealmAlertDao individualAlert) {
        double newLat;
        double newLong;
        LatLng mCoordinates = null;
        try{
            newLat = Double.parseDouble(individualAlert.getLatitude());
            newLong = Double.parseDouble(individualAlert.getLongitude());
            mCoordinates = new LatLng(newLat, newLong);
        }catch(NullPointerException | NumberFormatException e){
            // missing or malformed coordinates yield null
        }
        return mCoordinates;
    }
    /**
     * Same parsing as getCoordinatesOfAlert, for a country record.
     */
    private LatLng getCoordinatesOfCountry(RealmCountryDao selectedCountry) {
        double newLat;
        double newLong;
        LatLng mCoordinates = null;
        try{
            newLat = Double.parseDouble(selectedCountry.getLatitude());
            newLong = Double.parseDouble(selectedCountry.getLongitude());
            mCoordinates = new LatLng(newLat, newLong);
        }catch(NullPointerException | NumberFormatException e){
            // missing or malformed coordinates yield null
        }
        return mCoordinates;
    }
    /**
     * On the usual path from onMapReady the bounds are already loaded, so polygons are drawn at
     * once; otherwise the bounds are parsed again and drawn in the callback.
     */
    private void setupPolygonsWithBoundsCheck() {
        if(countryBounds == null){
            CountryBoundsParser boundsDao = new CountryBoundsParser(getContext());
            boundsDao.parseBounds(new CountryBoundsParser.BoundsGotListener() {
                @Override
                public void onBoundsGetSuccess(CbDao countryBoundsObject) {
                    Log.d(TAG, "Got bounds");
                    countryBounds = countryBoundsObject;
                    addPolygons();
                }
                @Override
                public void onBoundsGetFailed() {
                    Log.d(TAG, "Bounds get failed");
                }
            });
        }else{
            addPolygons();
        }
    }
    /**
     * Draws nothing unless the risk-overlay filter is on. Each feature's ID is looked up as a
     * country ISO code, one Realm query per feature.
     */
    private void addPolygons() {
        if(FilterMapPersistent.getInstance().getCurrentFilter().isRiskOverlay()) {
            for (CbFeatures individualCb : countryBounds.getFeatures()) {

                RealmCountryDao thisCountry = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", individualCb.getId()).findFirst();

                // 0 means "no colour", since Android resource IDs are never 0. A country with no
                // record, no rating or a rating outside 1 to 5 stays unshaded.
                int overlayColorDrawableId = 0;

                if (thisCountry != null && thisCountry.getRiskRating() != null) {
                    if (thisCountry.getRiskRating().equals("1")) {
                        overlayColorDrawableId = R.color.country_alert_minimal_overlay;
                    } else if (thisCountry.getRiskRating().equals("2")) {
                        overlayColorDrawableId = R.color.country_alert_low_overlay;
                    } else if (thisCountry.getRiskRating().equals("3")) {
                        overlayColorDrawableId = R.color.country_alert_moderate_overlay;
                    } else if (thisCountry.getRiskRating().equals("4")) {
                        overlayColorDrawableId = R.color.country_alert_high_overlay;
                    } else if (thisCountry.getRiskRating().equals("5")) {
                        overlayColorDrawableId = R.color.country_alert_extreme_overlay;
                    }
                }

                if (overlayColorDrawableId != 0) {
                    // A feature can have several rings, for example islands; each becomes its own
                    // fill-only polygon with zero stroke width.
                    for (ArrayList<LatLng> individualPolygon : individualCb.getGeometry().getListOfBounds()) {
                        gMap.addPolygon(new PolygonOptions().addAll(individualPolygon)
                                .fillColor(getResources().getColor(overlayColorDrawableId)).strokeWidth(0f));
                    }
                }
            }
        }
    }
    /**
     * If the map is not ready yet there is nothing to clear, and onMapReady will draw with the
     * current filter.
     */
    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "Data has changed in FilterMap object");
        if(gMap != null) {
            // clear removes the polygons and markers from the map; clearItems empties the cluster
            // manager, so the posted rebuild starts from an empty state.
            gMap.clear();
            mClusterManager.clearItems();
            postCountryOverlays();
        }
    }
    /**
     * Marks the cluster as selected and passes its items to the parent. Returning false leaves the
     * click unconsumed.
     */
    @Override
    public boolean onClusterClick(Cluster<TOMapPoint> cluster) {
        TOClusterRender toClusterRender = ((TOClusterRender)mClusterManager.getRenderer());
        toClusterRender.onMarkerSelected(cluster);
        if(parentActivity != null && parentActivity.get() != null)
            parentActivity.get().setOnClusterClick(cluster.getItems());
        return false;
    }
    /**
     * Clears both the renderer's highlight and the parent's cluster view, keeping the two in step.
     */
    private void clearClusterSelection(){
        TOClusterRender toClusterRender = ((TOClusterRender)mClusterManager.getRenderer());
        toClusterRender.unSelect();
        if(parentActivity != null && parentActivity.get() != null)
            parentActivity.get().clearClusterClick();
    }
}
