/*
 * Holds the signed-in user's session data in one process-wide instance backed by shared
 * preferences. Getters fill their field from preferences on first use and return the cached value
 * afterwards. saveLoginData updates both the fields and preferences, and on a new login it also
 * derives flags for empty emergency contacts, force update, travel tracking and access. The
 * profile is stored as Gson JSON under one key, and a per-user encryption key lives in
 * preferences, with a file copy as fallback.
 */
package com.jalnemex.traveloracle.persistAndControl;

import android.content.Context;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.OldLoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class which stores and retrieves the Auth data for the session
 */
public class AuthUtils {

  /**
   * Name of the file that keeps a copy of the encryption key.
   */
  private static String encodedKeySpecFileName = "encodedKeySpecFileName";
  private static AuthUtils instance;
  private LoginResponseDao loginData;
  private String userId;
  private String gsocNumber;
  private String encryptKey;

  public static final synchronized AuthUtils getInstance() {
    if (null == instance) {
      instance = new AuthUtils();
    }
    return instance;
  }

  /**
   * A non-numeric stored id makes parseInt throw; a missing id gives 0.
   */
  public int getUserIdInt(Context context) {
    String authKeyUserId = getUserId(context);
    if (authKeyUserId != null) return Integer.parseInt(authKeyUserId);
    return 0;
  }

  /**
   * A null result isn't cached, so later calls read preferences again. A non-null id stays cached,
   * and logOutUser does not clear it.
   */
  public String getUserId(Context context) {
    if (userId == null) {
      userId = SharedPrefUtil.readPreferences(context, "AUTH_KEY_USER_ID", null);
    }

    return userId;
  }

  public String getGsocNumber(Context context) {
    if (gsocNumber == null) {
      gsocNumber = SharedPrefUtil.readPreferences(context, "KEY_GSOC_NUMBER", null);
    }

    return gsocNumber;
  }

  /**
   * When no profile is stored, Gson returns null for the null string, and the next call tries to
   * read it again.
   */
  public LoginResponseDao getLoginData(Context context) {
    if (this.loginData == null) {
      String loginJson = SharedPrefUtil.readPreferences(context, "AUTH_KEY_PROFILE", null);
      Gson gson = new Gson();
      loginData = gson.fromJson(loginJson, LoginResponseDao.class);
    }

    return this.loginData;
  }

  /**
   * Parses the stored profile on every call, without caching.
   */
  public OldLoginResponseDao getOldLoginData(Context context) {
    String loginJson = SharedPrefUtil.readPreferences(context, "AUTH_KEY_PROFILE", null);
    Gson gson = new Gson();
    return gson.fromJson(loginJson, OldLoginResponseDao.class);
  }

  public void saveLoginData(Context context, LoginResponseDao loginData) {
    saveLoginData(context, loginData, false);
  }

  /**
   * When the new data lacks an auth token, the old profile's token is kept, so a stored profile
   * must exist in that case.
   */
  public void saveLoginData(Context context, LoginResponseDao loginData, boolean isNewLogin) {
    LoginResponseDao oldLoginData = getLoginData(context);
    String result;
    if (loginData.getAuthToken() == null) {
      loginData.setAuthToken(oldLoginData.getAuthToken());
    }
    this.loginData = loginData;
    userId = Integer.toString(this.loginData.getId());
    SharedPrefUtil.savePreferences(context, "AUTH_KEY_USER_ID", userId);
    // The marker keys record that the server sent a blank contact. Example: the first login has a
    // blank email, so it is stored as "" and the marker is set. The user later saves an email
    // through a non-new save. A later blank login then finds the marker and keeps that email. A
    // non-blank server value clears the marker.
    if (isNewLogin) {
      if (loginData.getMaydayContactEmailAddress() == null
          || loginData.getMaydayContactEmailAddress().isEmpty()) {
        if (oldLoginData != null
            && SharedPrefUtil.readPreferences(context, "KEY_EMPTY_CONTACT_EMAIL", null)
            != null) {
          loginData.setMaydayContactEmailAddress(oldLoginData.getMaydayContactEmailAddress());
        } else {
          loginData.setMaydayContactEmailAddress("");
        }
        SharedPrefUtil.savePreferences(context, "KEY_EMPTY_CONTACT_EMAIL", "TRUE");
      } else {
        SharedPrefUtil.savePreferences(context, "KEY_EMPTY_CONTACT_EMAIL",
            null);
      }
      if (loginData.getMaydayContactName() == null || loginData.getMaydayContactName().isEmpty()) {
        if (oldLoginData != null
            && SharedPrefUtil.readPreferences(context, "KEY_EMPTY_CONTACT_NAME", null)
            != null) {
          loginData.setMaydayContactName(oldLoginData.getMaydayContactName());
        } else {
          loginData.setMaydayContactName("");
        }
        SharedPrefUtil.savePreferences(context, "KEY_EMPTY_CONTACT_NAME", "TRUE");
      } else {
        SharedPrefUtil.savePreferences(context, "KEY_EMPTY_CONTACT_NAME",
            null);
      }
      // A non-numeric minVersion makes parseInt throw. If minVersion is greater than the built-in
      // code, the flag is set and the application is told to force an update.
      if (loginData.getMinVersion() != null) {
        int versionCode = 2000051;
        if (versionCode < Integer.parseInt(loginData.getMinVersion())) {
          SharedPrefUtil.savePreferences(context, "KEY_FORCE_UPDATE",
              "TRUE");
          TravelOracleApplication.getInstance().shouldForceUpdate();
        } else {
          SharedPrefUtil.savePreferences(context, "KEY_FORCE_UPDATE",
              "FALSE");
        }
      }
      result = loginData.isTravelTracking() ? "TRUE" : "FALSE";
      SharedPrefUtil.savePreferences(context, "KEY_IS_TT_APP",
          result);
      SharedPrefUtil.savePreferences(context, "KEY_NO_ACCESS", "FALSE");
      ServerUtils.updateWatchCountries(loginData.getCountryWatchList());
    }
    // The profile is written for both kinds of save. updateState runs only for new logins, after
    // this write.
    Gson gson = new Gson();
    SharedPrefUtil.savePreferences(context, "AUTH_KEY_PROFILE", gson.toJson(loginData));

    if (isNewLogin) {
      TravelOracleApplication.getInstance().updateState();
    }
  }

  public void saveGSOCNumber(Context context, String gsocNumber) {
    this.gsocNumber = gsocNumber;
    SharedPrefUtil.savePreferences(context, "KEY_GSOC_NUMBER", gsocNumber);
  }

  /**
   * Looks for the key in memory, then under KEY_FOR_ plus the user id, then in the file's first
   * line. A missing key, or one not decoding to 64 bytes, is replaced by a new key written to both
   * stores. A null user id yields the preference key "KEY_FOR_null".
   */
  public String getOrGenerateEncryptKey(Context context) {
    if (this.encryptKey == null) {
      final String userId = getUserId(context);
      this.encryptKey =
          SharedPrefUtil.readPreferences(context, getSharedKeyForUserId(userId), null);
    }
    if (this.encryptKey == null) {
      final List<String> encodedKeySpecArray =
          Utils.readFile(context, encodedKeySpecFileName);
      if (encodedKeySpecArray != null && !encodedKeySpecArray.isEmpty()) {
        this.encryptKey = encodedKeySpecArray.get(0);
      }
    }

    if (this.encryptKey == null
        || Base64.decode(this.encryptKey, Base64.DEFAULT).length != 64) {
      this.encryptKey = generateEncryptKey();
      final String userId = getUserId(context);
      SharedPrefUtil.savePreferences(context, getSharedKeyForUserId(userId),
          this.encryptKey);
      Utils.writeFile(context, encodedKeySpecFileName, this.encryptKey);
    }
    return this.encryptKey;
  }

  public String getSharedKeyForUserId(final String userId) {
    return "KEY_FOR_" + userId;
  }

  /**
   * Draws 64 random bytes, Base64-encodes them, and retries if the round trip doesn't give 64
   * bytes back.
   */
  private String generateEncryptKey() {
    byte[] bytes = new byte[64];
    SecureRandom random = new SecureRandom();
    random.nextBytes(bytes);
    FirebaseCrashlytics.getInstance().setCustomKey("NewEncryptKey", bytes.toString());
    String result = Base64.encodeToString(bytes, Base64.DEFAULT);
    if (Base64.decode(result, Base64.DEFAULT).length == 64) {
      return result;
    }
    return generateEncryptKey();
  }

  /**
   * Rejects only blanking a name that was non-empty. Example: old "Ann" with new "" gives false,
   * while an old empty name with new "" gives true. Both arguments must be non-null.
   */
  public boolean checkNewFirstAndLast(Context context, String first, String last) {
    String oldFirst = getLoginData(context).getFirstName();
    String oldLast = getLoginData(context).getLastName();
    boolean firstNameOk = true;
    boolean lastNameOk = true;
    if (oldFirst != null && !oldFirst.isEmpty() && first.isEmpty()) {
      firstNameOk = false;
    }
    if (oldLast != null && !oldLast.isEmpty() && last.isEmpty()) {
      lastNameOk = false;
    }
    if (firstNameOk && lastNameOk) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Leaves the cached userId, the gsocNumber and the stored AUTH_KEY_USER_ID in place.
   */
  public void logOutUser(Context context) {
    SharedPrefUtil.savePreferences(context, "AUTH_KEY_PROFILE", null);
    loginData = null;
    encryptKey = null;
  }


  public String getAuthToken(Context context) {
    getLoginData(context);
    return loginData == null ? null : loginData.getAuthToken();
  }

  /**
   * Reads the stored JSON map of ISO code to country name; it is empty when nothing is saved.
   */
  public HashMap<String, String> getCountriesList(Context context) {
    String result = SharedPrefUtil.readPreferences(context,
        "KEY_COUNTRIES_LIST", "");
    if (result.isEmpty()) {
      return new HashMap<>();
    }
    Gson gson = new Gson();
    Type type = new TypeToken<HashMap<String, String>>() {}.getType();
    return gson.fromJson(result, type);
  }

  /**
   * Returns the country name stored for the given ISO code, or null when it is absent.
   */
  public String getHomeCountry(Context context, String lastKnownCountry) {
    return getCountriesList(context).get(lastKnownCountry);
  }

  /**
   * When ISO codes repeat, the later entry wins.
   */
  public void saveCountries(ArrayList<ResponseCountryDao> mCountriesResponses,
      Context context) {
    HashMap<String, String> countriesList = new HashMap<>();
    for (ResponseCountryDao country : mCountriesResponses) {
      countriesList.put(country.getIsoCode(), country.getCountryName());
    }
    saveCountries(countriesList, context);
  }

  public void saveCountries(HashMap<String, String> countries, Context context) {
    Gson gson = new Gson();
    SharedPrefUtil.savePreferences(context, "KEY_COUNTRIES_LIST", gson
        .toJson(countries));
  }
}
