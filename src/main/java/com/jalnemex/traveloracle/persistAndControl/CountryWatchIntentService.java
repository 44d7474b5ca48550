/*
 * Sends the backend the ISO codes of the watched countries in the default Realm, keyed by the push
 * notification token. It runs only when both a push token and a login profile are stored. The
 * request is synchronous on the service's worker thread, and its failures are ignored.
 */
package com.jalnemex.traveloracle.persistAndControl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

public class CountryWatchIntentService extends IntentService {

  private static final String TAG = "CountryWatchService";

  public CountryWatchIntentService() {
    super("CountryWatchIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.d(TAG, "Start Service handling");
    String token = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
    if (token != null && !token.isEmpty()) {
      if (AuthUtils.getInstance().getLoginData(getApplicationContext()) == null) {
        return;
      }
      // Codes are joined as "AA,BB", with commas only between entries.
      String isoList = "";
      Realm realm = Utils.createRealmDefaultInstance(getApplicationContext());
      RealmResults<RealmCountryDao> countryDaoList =
          realm.where(RealmCountryDao.class).findAll();
      if (countryDaoList != null && countryDaoList.size() > 0) {
        for (int i = 0; i < countryDaoList.size(); i++) {
          RealmCountryDao countryDao = countryDaoList.get(i);
          if (countryDao.isWatched()) {
            if (!isoList.isEmpty()) {
              isoList += ",";
            }
            isoList += countryDao.getIsoCode();
          }
        }
      }
      if (isoList.endsWith(",")) {
        isoList.substring(0, isoList.length() - 1);
      }
      // With no watched countries, two double-quote characters are sent as the list.
      if (isoList.isEmpty()) {
        isoList += "\"\"";
      }
      // Exceptions are swallowed so that the Realm is still closed afterwards.
      try {
        new TravelRestClient()
            .syncWatchedCountriesSync(
                token, "2.7.Android.3.2",
                "TravelOracle", isoList);
      } catch (Exception e) {
      }
      realm.close();
      Log.d(TAG, "DONE Service handling");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "DESTROY Service");
  }
}
