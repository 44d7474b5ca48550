/*
 * Sends device location fixes to an event-hub endpoint as JSON batches posted with OkHttp, and
 * keeps them in a Realm cache when they can't go out. The public entry points first check that
 * tracking is enabled. A fresh fix is then combined with up to 100 cached rows and posted. A
 * successful response deletes the sent cached rows, while any failure writes the batch back to
 * Realm. Endpoint URL, authorization token and expiry live in fields loaded at construction from
 * stored credentials, and are replaced whenever the backend returns new ones through
 * updateEventHubCredentials.
 */
package com.jalnemex.traveloracle.locationTrackingService;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmEventHubDao;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmLocation;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class TravelTrackingManager {

  /**
   * Media type for every request body built in sendToEventHub.
   */
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private Context mContext;
  private String dbName;
  private String token = "";
  private String eventHubUrl = "";
  private long expirationDate = 0;
  private String deviceToken = "";
  private RealmConfiguration realmServiceConfiguration;
  /**
   * While this is set, a batch that reaches sendToEventHub is cached instead of posted.
   */
  private boolean isSending = false;
  /**
   * Tracking status; the default is overwritten in the constructor, and values below 1 disable
   * tracking unless isTT is true.
   */
  private int status = 2;
  private boolean isTT;

  /**
   * prepareService runs last because it needs mContext. With no stored user id it leaves device
   * token, URL and auth token empty, so a later isServiceReady call will try to load them again.
   */
  public TravelTrackingManager(Context context, RealmConfiguration realmConfiguration) {
    mContext = context;
    this.dbName = dbName;
    this.realmServiceConfiguration = realmConfiguration;
    isTT = Utils.isTTApp(mContext);
    status = Utils.getLocationTrackingServiceStatus(mContext);
    prepareService();
  }

  /**
   * Returns silently when a boolean resource flag is set or tracking is off. When there is no
   * network, it throws only if the service isn't ready. When the network is up, readiness is not
   * checked here at all.
   */
  public void sendToEventHub(Location location, String countryIsoCode, long timestamp)
      throws Exception {
    if (mContext.getResources().getBoolean(R.bool.is_cigna)) {
      return;
    }
    // do nothing unless this is a TT app or the tracking status is at least 1
    if (!isTT && status < 1) {
      return;
    }
    // Example: offline with an expired token gives isServiceReady false, which also reloads
    // credentials, and the caller gets "No Internet Connection" with nothing cached.
    if (!Utils.isNetworkAvailable(TravelOracleApplication.getAppContext())) {
      if (!isServiceReady()) {
        throw new Exception("No Internet Connection");
      }
    }
    sendToEventHub(location.getLatitude(), location.getLongitude(), countryIsoCode, timestamp);
  }

  /**
   * Stores a fix for a later send without posting it; the ISO code stays null. It uses the same
   * enable check as the public send.
   */
  public void cachedLocation(double latitude, double longitude, long timestamp) {
    // do nothing unless this is a TT app or the tracking status is at least 1
    if (!isTT && status < 1) {
      return;
    }
    RealmLocation location = new RealmLocation();
    location.setTimestamp(timestamp);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setIsoCode(null);
    List<RealmLocation> locations = new LinkedList<>();
    locations.add(location);
    cachedLocation(locations);
  }

  /**
   * The new fix goes first and up to 100 cached rows follow, so a batch holds at most 101 entries.
   * Only the cached rows are managed Realm objects, which is what removeCached relies on.
   */
  private void sendToEventHub(double latitude, double longitude, String countryIsoCode,
      long timestamp) throws Exception {
    List<RealmLocation> locations = new LinkedList<>();
    RealmLocation location = new RealmLocation();
    location.setTimestamp(timestamp);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setIsoCode(countryIsoCode);
    locations.add(location);
    locations.addAll(getCachedLocations());
    sendToEventHub(locations);
  }

  /**
   * Every entry carries the device token and the tenant name, so stored login data is required
   * before the loop. The JSON is built before the isSending check, so even a batch that ends up
   * cached is serialized first.
   */
  private void sendToEventHub(List<RealmLocation> locations) throws Exception {
    if (this.deviceToken.isEmpty()) {
      getDeviceToken();
    }
    JSONArray bodyJson = new JSONArray();
    LoginResponseDao mLoginResponseDao =
        AuthUtils.getInstance().getLoginData(mContext);
    for (RealmLocation location : locations) {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("deviceToken", this.deviceToken);
      jsonObject.put("timestamp", location.getTimestamp());
      jsonObject.put("latitude", location.getLatitude());
      jsonObject.put("longitude", location.getLongitude());
      jsonObject.put("countryISO", location.getIsoCode());
      jsonObject.put("tenantName", mLoginResponseDao.getTenantName());
      bodyJson.put(jsonObject);
    }
    // Cached rows in the batch are already managed and are skipped by cachedLocation, so only the
    // new fix is actually added to Realm here.
    if (isSending) {
      cachedLocation(locations);
      return;
    }
    isSending = true;
    RequestBody requestBody = RequestBody.create(JSON, bodyJson.toString());
    Response mResponse;
    try {
      // An empty or malformed eventHubUrl makes the builder throw. The outer catch then requests
      // new credentials and rethrows as "URL Problem".
      Request request = new Request.Builder().url(eventHubUrl)
          .post(requestBody)
          .header("Authorization", token)
          .build();
      OkHttpClient mOkHttpClient = new OkHttpClient();
      try {
        isSending = false;
        mResponse = mOkHttpClient.newCall(request).execute();
        Log.e("TT-TEST", "GET new Response Location");
        // any code from 201 up triggers a credentials refresh
        if (mResponse.code() >= 201) {
          updateEventHubCredentials();
        }
        if (!mResponse.isSuccessful()) {
          cachedLocation(locations);
          return;
        }
      } catch (IOException e) {
        isSending = false;
        cachedLocation(locations);
        return;
      }
      isSending = false;
      // Reached only for 2xx responses.
      removeCached(locations);
      Log.e("TT-TEST", "Location Sent correct");
    } catch (Exception e) {
      Map<String, String> map = new HashMap<>();
      map.put("Exception", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: sendToEventHub", map);
      updateEventHubCredentials();
      // need to init service, do not have URL
      throw new Exception("URL Problem");
    }
  }

  /**
   * Runs asynchronously, so rows may not be stored yet when this returns. Unmanaged objects are
   * copied; managed ones are already stored and are skipped. A primary-key clash is caught per
   * row, so the remaining rows are still written. Failing to open Realm is reported and also
   * triggers a credential refresh.
   */
  private void cachedLocation(List<RealmLocation> locations) {
    try {
      Realm database = createRealmServiceInstance();
      database.executeTransactionAsync(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          for (RealmLocation location : locations) {
            if (!location.isManaged()) {
              try {
                realm.copyToRealm(location);
              } catch (RealmPrimaryKeyConstraintException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }, new Realm.Transaction.OnSuccess() {
        @Override
        public void onSuccess() {

        }
      });
    } catch (Exception e) {
      Map<String, String> map = new HashMap<>();
      map.put("Exception", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: cachedLocation", map);
      updateEventHubCredentials();
      e.printStackTrace();
    }
  }

  /**
   * The call is asynchronous, so the send that triggered it still uses the old token. The fields
   * change only when onResponse gets a non-null body. A failure is only logged, and the current
   * credentials stay.
   */
  private void updateEventHubCredentials() {
    TravelRestClient mTravelBackendRestClient = new TravelRestClient(true);
    mTravelBackendRestClient.updateEventHubToken(new retrofit2.Callback<RealmEventHubDao>() {
      @Override
      public void onResponse(Call<RealmEventHubDao> call,
          retrofit2.Response<RealmEventHubDao> response) {
        Map<String, String> map = new HashMap<>();
        if (response != null && response.body() != null) {
          map.put("body", response.body().toString());
          Analytics.ownEvent("TravelTrackingManager: updateEventHubCredentials", map);
          saveEventHubToken(response.body());
        }
      }

      @Override
      public void onFailure(Call<RealmEventHubDao> call, Throwable t) {
        Map<String, String> map = new HashMap<>();
        map.put("onFailure", t.getMessage());
        Analytics.ownEvent("TravelTrackingManager: updateEventHubCredentials", map);
        t.printStackTrace();
      }
    });
  }

  /**
   * Returns the first 100 rows in query order, or all rows if there are fewer. If opening or
   * querying fails it returns an empty list, so the send goes on with only the new fix.
   */
  private List<RealmLocation> getCachedLocations() {
    try {
      Realm database = createRealmServiceInstance();
      RealmResults<RealmLocation> locations = database.where(RealmLocation.class).findAll();
      if (locations.size() > 100) {
        return locations.subList(0, 100);
      } else {
        return locations;
      }
    } catch (Exception e) {
      Map<String, String> map = new HashMap<>();
      map.put("Exception", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: getCachedLocations", map);
      e.printStackTrace();
      return new LinkedList<>();
    }
  }

  /**
   * Timestamps are copied out of the managed rows before the async transaction runs on another
   * thread. The fresh, unmanaged fix was never stored and is left out. Every row matching a sent
   * timestamp is deleted, including a row that was not in the batch but has the same timestamp.
   */
  private void removeCached(List<RealmLocation> sentList) {
    final List<Long> sentTimestamps = new ArrayList<>();
    for (RealmLocation location : sentList) {
      if (location.isManaged()) {
        sentTimestamps.add(location.getTimestamp());
      }
    }
    try {
      Realm database = createRealmServiceInstance();
      database.executeTransactionAsync(realm -> {
        for (long timestamp : sentTimestamps) {
          realm.where(RealmLocation.class)
              .equalTo("timestamp", timestamp)
              .findAll()
              .deleteAllFromRealm();
        }
      });
    } catch (Exception e) {
      Map<String, String> map = new HashMap<>();
      map.put("Exception", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: removeCached", map);
      e.printStackTrace();
    }
  }

  /**
   * Without a stored user id nothing is loaded; token, URL and device token keep their current
   * values.
   */
  private void prepareService() {
    if (AuthUtils.getInstance().getUserId(mContext) == null) {
      return;
    }
    getDeviceToken();
    getEventHubToken();
  }

  /**
   * Reads the push token only while the field is empty. A missing preference yields an empty
   * string, so the next call tries again.
   */
  private void getDeviceToken() {
    if (deviceToken.isEmpty()) {
      // Obtain Device Token from SharedPreferences
      deviceToken = SharedPrefUtil.readPreferences(mContext.getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", "");
    }
  }

  /**
   * Stored credentials come from Utils.getEventHub. If none are stored, or they can't be read, new
   * ones are requested from the backend.
   */
  private void getEventHubToken() {
    try {
      RealmEventHubDao mEventHubCredentials = Utils.getEventHub(mContext);
      if (mEventHubCredentials != null) {
        this.eventHubUrl = mEventHubCredentials.getUri();
        this.token = mEventHubCredentials.getToken();
        this.expirationDate = mEventHubCredentials.getExpirationDate();
      } else {
        updateEventHubCredentials();
      }
    } catch (IOException e) {
      Map<String, String> map = new HashMap<>();
      map.put("IOException", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: getEventHubToken", map);
      e.printStackTrace();
      updateEventHubCredentials();
    } catch (ClassNotFoundException e) {
      Map<String, String> map = new HashMap<>();
      map.put("ClassNotFoundException", e.getMessage());
      Analytics.ownEvent("TravelTrackingManager: getEventHubToken", map);
      e.printStackTrace();
      updateEventHubCredentials();
    }
  }

  /**
   * All four values must be set and expirationDate, compared in milliseconds, must lie in the
   * future. When not ready it also reloads credentials, so a later call can succeed.
   */
  private boolean isServiceReady() {
    long currentTimeInMillis = System.currentTimeMillis();
    if (!deviceToken.isEmpty()
        && expirationDate > currentTimeInMillis
        && !eventHubUrl.isEmpty()
        && !token.isEmpty()) {
      return true;
    }
    prepareService();
    return false;
  }

  /**
   * The credentials are saved first and the fields updated after. A failed save is only printed
   * and the fields still change. A null argument leaves the fields as they are.
   */
  private void saveEventHubToken(RealmEventHubDao eventHubCredentials) {
    try {
      Utils.saveEventHub(eventHubCredentials, mContext);
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (eventHubCredentials != null) {
      this.eventHubUrl = eventHubCredentials.getUri();
      this.token = eventHubCredentials.getToken();
      this.expirationDate = eventHubCredentials.getExpirationDate();
    }
  }

  /**
   * Each call opens a Realm instance for the configuration passed to the constructor.
   */
  public Realm createRealmServiceInstance() {
    return Realm.getInstance(getRealmServiceConfiguration());
  }

  private RealmConfiguration getRealmServiceConfiguration() {
    return realmServiceConfiguration;
  }

  private void initChuckTransactionUri() {
    try {
      Class mChuckContentProvider =
          this.getClass()
              .getClassLoader()
              .loadClass("com.readystatesoftware.chuck.internal.data.ChuckContentProvider");
      Field transactionUriField = mChuckContentProvider.getField("TRANSACTION_URI");
      if (transactionUriField.get(null) == null) {
        transactionUriField.set(null, Uri.parse(
            "content://" + mContext.getPackageName() + ".chuck.provider/transaction"));
      }
    } catch (Exception e) {
      Log.e("Costil", "Costil does not working");
    }
  }

  private List<RealmLocation> checkCountryISO(List<RealmLocation> locations) {
    for (RealmLocation location : locations) {
      if (location.getIsoCode() == null || location.getIsoCode()
          .isEmpty()) {
        Geocoder gcd = new Geocoder(mContext);
        try {
          List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
          if (!addresses.isEmpty()) {
            location.setIsoCode(addresses.get(0).getCountryCode());
          }
        } catch (IOException e) {
        }
      }
    }
    return locations;
  }

}
