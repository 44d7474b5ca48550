/*
 * Static helpers for an Android app: network and permission checks, date conversion between one
 * shared GMT pattern and local, relative or epoch forms, Realm instance creation and deletion, a
 * small plain-text state store in private files, and unit and time-text conversions.
 * updateOrSaveinDb merges downloaded alerts into the default Realm, keeps each alert's read and
 * tagged flags, adds messages for watched countries, and emits whether usable data exists. The
 * status, app-state and last-country accessors all go through writeFile and readFile, and each
 * reads back only the first stored line.
 */
package com.jalnemex.traveloracle.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmEventHubDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;

import io.reactivex.rxjava3.core.Observable;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class Utils {
    /**
     * Value is in milliseconds: 1000 * 60 * 15 = 900000.
     */
    public static final int TRACKING_INTERVAL = 1000 * 60 * 15; // 15 minutes
    public static final boolean DEBUG = false;
    public static final String MYPREFFILE = "to.prf";
    public static final String MYSTATUSFILE = "to_status.prf";
    public static final String MYAPPSTATEFILE = "app_works.prf";
    public static final String DATA_DIRECTORY = "TravelOracle";

    public static final boolean BLACKBERRY = false;

    public static final String EVENTHUBCREDFILE = "event_hub_cred.prf";

    /**
     * True only when the active network is both available and connected; any exception, such as a
     * null context, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            return networkInfo != null && (networkInfo.isAvailable() && networkInfo.isConnected());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Unlike isNetworkAvailable this has no try/catch, so a null context throws instead of
     * returning false.
     */
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The work runs when the Observable is subscribed to, on whatever scheduler the caller picks,
     * and emits one Boolean and then completes. True means either new data was given or the
     * default Realm already holds something. The alert writes are scheduled asynchronously, so
     * true does not mean they have finished.
     */
    public static Observable<Boolean> updateOrSaveinDb(final ResponseAppData appData, Context context) {
        return Observable.create(emitter -> {
            Boolean isDataDownloaded = false;

            // This generic type is the key under which the custom list adapter below is
            // registered.
            Type type = new TypeToken<RealmList<RealmString>>() {
            }.getType();
            // Fields declared on RealmObject itself are skipped, so only the model's own fields
            // take part in the JSON round trip used to build RealmAlertDao.
            Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().equals(RealmObject.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).registerTypeAdapter(type, new TypeAdapter<RealmList<RealmString>>() {
                @Override
                public void write(JsonWriter out, RealmList<RealmString> value) {
                }

                @Override
                public RealmList<RealmString> read(JsonReader in) throws IOException {
                    // Expects a JSON array of strings; for example ["a","b"] becomes a list of two
                    // RealmString values.
                    RealmList<RealmString> list = new RealmList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(new RealmString(in.nextString()));
                    }
                    in.endArray();
                    return list;
                }
            }).create();

            // The instance is opened on the calling thread and closed on every branch below.
            Realm realm = createRealmDefaultInstance(context);

            if (appData != null) {
                if (appData.getAlerts() != null && appData.getAlerts().size() > 0) {
                    // The iterator is created here but consumed inside the async transaction, so
                    // it must not be advanced elsewhere.
                    final Iterator<ResponseAlertDao> iterator = appData.getAlerts().iterator();

                    // The execute parameter shadows the outer realm; all queries and writes in the
                    // block must use it, not the instance opened above.
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Existing messages are queried once before the loop and used only for
                            // the duplicate check further down.
                            RealmResults<RealmMessageDao> messageDaos = realm.where(RealmMessageDao.class).findAll();

                            while (iterator.hasNext()) {
                                // Flags default to false, so an alert with no saved record starts
                                // unread and untagged.
                                boolean isRead = false, isTagged = false;
                                ResponseAlertDao responseAlertDao = iterator.next();
                                // get existing record
                                RealmResults<RealmAlertDao> savedAlerts = realm.where(RealmAlertDao.class).equalTo("ID", responseAlertDao.getID()).findAll();

                                // check if existing
                                if (savedAlerts.size() > 0) {
                                    // get IsRead and IsTagged
                                    isRead = savedAlerts.get(0).isRead();
                                    // Only the first match's flags are kept; then every record
                                    // with this ID is deleted, so the alert is re-inserted fresh
                                    // rather than updated in place.
                                    isTagged = savedAlerts.get(0).isTagged();
                                    // remove to readd
                                    savedAlerts.deleteAllFromRealm();
                                }

                                // create realm alert dao
                                RealmAlertDao realmAlertDao = gson.fromJson(gson.toJson(responseAlertDao), new TypeToken<RealmAlertDao>() {
                                }.getType());

                                // The RealmAlertDao is built by serialising the response object
                                // and parsing it back, so fields carry over only where their JSON
                                // names match.
                                if (responseAlertDao.getCountryCode() != null) {
                                    // query for the country
                                    RealmCountryDao realmCountryDao = realm.where(RealmCountryDao.class).equalTo("IsoCode", responseAlertDao.getCountryCode(), Case.INSENSITIVE).findFirst();


                                    // The country was matched case-insensitively on IsoCode and
                                    // only the first match is used; with no match the alert is
                                    // saved without a country link.
                                    if (realmCountryDao != null) {
                                        realmAlertDao.setAlertCountry(realmCountryDao);

                                        // getTimestamp gives seconds and this converts to
                                        // milliseconds for the watch-time check, e.g. 1000 s
                                        // becomes 1000000 ms. An unparsable date yields 0, which
                                        // is not greater than any positive watch time.
                                        Long time = Utils.getTimestamp(realmAlertDao.getDate()) * 1000;
                                        // A message is created only for a watched country with a
                                        // watch time set and an alert newer than that time.
                                        if (realmCountryDao.isWatched() == true && realmCountryDao.getWatchTime() != null && time > realmCountryDao.getWatchTime()) {
                                            RealmMessageDao messageDao = new RealmMessageDao();

                                            messageDao.setId(realmAlertDao.getID());
                                            // Stored back in seconds, matching getTimestamp's
                                            // unit.
                                            messageDao.setTimestamp(time / 1000);
                                            messageDao.setFrom(TravelOracleApplication.getInstance().getString(R.string.alert));
                                            messageDao.setTitle("");
                                            messageDao.setBody(realmAlertDao.getMessageText());

                                            messageDao.setIs_status_request(false);
                                            // At this point isRead comes from the JSON copy,
                                            // because the saved flag is restored only after this
                                            // block.
                                            messageDao.setIs_read(realmAlertDao.isRead());

                                            messageDao.setAcknowledged_action("");
                                            messageDao.setAssist_action("");
                                            messageDao.setOk_action("");
                                            messageDao.setType("");

                                            // Insertion is skipped when UpdateContent.isContains
                                            // matches the new message against the messages queried
                                            // before the loop.
                                            if (!UpdateContent.isContains(messageDaos, messageDao)) {
                                                realm.copyToRealm(messageDao);
                                            }

                                        }
                                    }
                                }
                                // reset isTagged and isRead
                                realmAlertDao.setTagged(isTagged);
                                // Saved flags are restored after message creation and before
                                // copyToRealm, so the stored alert keeps its earlier read and
                                // tagged state.
                                realmAlertDao.setRead(isRead);

                                // An alert without a country code is only logged; it is still
                                // saved below.
                                if (realmAlertDao.getCountryCode() == null || realmAlertDao.getCountryCode().isEmpty()) {
                                    Log.d("SplashDownload", "EMPTY COUNTRY ALERT " + realmAlertDao.getID());
                                }

                                // Safe from ID clashes with older rows because every earlier
                                // record with this ID was deleted above.
                                realm.copyToRealm(realmAlertDao);
                            }
                        }
                    });
                }
                // Closed right after scheduling, while the transaction may still be pending; the
                // transaction works on its own instance.
                realm.close();

                // Reported as downloaded even when the alert list was null or empty.
                isDataDownloaded = true;
                emitter.onNext(isDataDownloaded);
                emitter.onComplete();
            } else {
                // With no new data, success depends only on whether the default Realm already
                // holds any data.
                if (!realm.isEmpty()) {
                    realm.close();
                    isDataDownloaded = true;
                    emitter.onNext(isDataDownloaded);
                    emitter.onComplete();
                } else {
                    realm.close();
                    // Emits false: no new data and nothing stored.
                    emitter.onNext(isDataDownloaded);
                    emitter.onComplete();
                }
            }
        });

    }

    /**
     * Shared by every parser and formatter below; it has no zone or fraction, and all of them read
     * or write it as GMT. It is public and not final, so changing it changes all of them.
     */
    public static String dateFormatString = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Reads the saved locale (default "en"), maps "uk" to "ua", then renders the GMT input as
     * relative text such as "3 hours ago". A null or unparsable input returns "".
     */
    public static String getPrettyTimeText(String currentTime) {
        String locale = SharedPrefUtil.readPreferences(TravelOracleApplication.getAppContext(), "KEY_CURRENT_LOCALE", "en");

        if (locale.equals("uk"))
            locale = "ua";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
            // The input carries no zone, so it is interpreted as GMT here.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date myDate = dateFormat.parse(currentTime);

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(myDate);
            // Changing the calendar's zone keeps the same instant, so getTime returns the parsed
            // moment unchanged.
            calendar.setTimeZone(TimeZone.getDefault());

            PrettyTime pt = new PrettyTime(new Locale(locale));

            return pt.format(calendar.getTime());
        } catch (NullPointerException | ParseException e) {
            return "";
        }
    }

    /**
     * Formats the GMT input with the default locale's date-time style in the device zone; returns
     * "" for a null or unparsable input.
     */
    public static String getParsedDate(String currentTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date myDate = dateFormat.parse(currentTime);

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(myDate);
            calendar.setTimeZone(TimeZone.getDefault());

            return SimpleDateFormat.getDateTimeInstance().format(calendar.getTime());
        } catch (NullPointerException | ParseException e) {
            return "";
        }
    }

    /**
     * Returns whole epoch seconds, truncating milliseconds; an input 90 s after the epoch in GMT
     * gives 90. A null or unparsable input gives 0.
     */
    public static long getTimestamp(String currentTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date myDate = dateFormat.parse(currentTime);

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(myDate);
            calendar.setTimeZone(TimeZone.getDefault());

            return calendar.getTimeInMillis() / 1000;
        } catch (NullPointerException | ParseException e) {
            return 0;
        }
    }

    /**
     * Takes epoch seconds, multiplies by 1000 for Date, and formats in the device's default zone;
     * a null time throws on unboxing.
     */
    public static String timestampToString(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        return sdf.format(new Date(time * 1000));
    }

    //========================================================
    // Keyboard Operations
    //========================================================
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is done.
        if (view != null) {
            hideKeyboard(view);
        }
    }

    /**
     * The view's window token identifies which window's soft keyboard to hide; HIDE_NOT_ALWAYS
     * leaves a keyboard the user opened explicitly.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The application context must be a TravelOracleApplication or the cast throws
     * ClassCastException. The caller owns the returned instance and must close it, as with the two
     * factories below.
     */
    public static Realm createRealmDefaultInstance(Context context) {
        TravelOracleApplication TravelOracleApplication = (TravelOracleApplication) context.getApplicationContext();
        return Realm.getInstance(TravelOracleApplication.getRealmDefaultConfiguration());
    }

    public static Realm createRealmPrivateInstance(Context context) {
        TravelOracleApplication TravelOracleApplication = (TravelOracleApplication) context.getApplicationContext();
        return Realm.getInstance(TravelOracleApplication.getCurrentUserRealmConfig());
    }

    public static Realm createRealmServiceInstance(Context context) {
        TravelOracleApplication TravelOracleApplication = (TravelOracleApplication) context.getApplicationContext();
        return Realm.getInstance(TravelOracleApplication.getRealmServiceConfiguration());
    }

    /**
     * Deletes the service, default and user Realms in that order. Any exception is swallowed, so
     * if one deletion fails the remaining ones are skipped without notice.
     */
    public static void deleteRealm(Context context) {
        try {
            TravelOracleApplication TravelOracleApplication = (TravelOracleApplication) context.getApplicationContext();
            Realm.deleteRealm(TravelOracleApplication.getRealmServiceConfiguration());
            Realm.deleteRealm(TravelOracleApplication.getRealmDefaultConfiguration());
            Realm.deleteRealm(TravelOracleApplication.getCurrentUserRealmConfig());
        } catch (Exception ex) {

        }
    }


    //========================================================
    // Services
    //========================================================
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // A null context is treated as no service running.
        if (context == null)
            return false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds e.g. "Android 30 TravelOracle 2.1"; if the package lookup fails, the version part
     * becomes "Unknown".
     */
    public static String getMobileAppVersion(Context context) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String version = pInfo != null ? pInfo.versionName : "Unknown";

        return "Android " + Build.VERSION.SDK_INT + " TravelOracle " + version;

    }

    /**
     * On KitKat and later a missing setting leaves the mode at OFF, giving false. Older versions
     * count location as on when the allowed-providers list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }

    /**
     * Both fine and coarse location must be granted; either alone gives false.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        return ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Both audio recording and external-storage writing must be granted.
     */
    public static boolean isRecordAudionOnExternalPermissionGranted(Context context) {
        return ((ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Both camera and external-storage writing must be granted.
     */
    public static boolean isCameraOnExternalPermissionGranted(Context context) {
        return ((ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Stored as decimal text, replacing any previous status.
     */
    public static void setLocationTrackingServiceStatus(Context context, int id) {
        writeFile(context, MYSTATUSFILE, String.valueOf(id));
    }

    /**
     * Returns -1 when the file is missing, unreadable or empty. Non-numeric content makes parseInt
     * throw NumberFormatException, which is not caught.
     */
    public static int getLocationTrackingServiceStatus(Context context) {
        List<String> values = readFile(context, MYSTATUSFILE);

        if (values == null)
            return -1;

        if (values.isEmpty())
            return -1;

        if (values.get(0) == null)
            return -1;

        return Integer.parseInt(values.get(0));
    }

    //========================================================
    // Utils and Dep
    //========================================================

    public static boolean isTTApp(Context context) {
        // Only the exact string "TRUE" counts; the default when the key is absent is "FALSE".
        String isTTFlag = SharedPrefUtil.readPreferences(context, "KEY_IS_TT_APP", "FALSE");

        return (isTTFlag.equals("TRUE")) ? true : false;
    }

    public static boolean isStage() {
        // Case-sensitive substring test on the package name.
        return TravelOracleApplication.getAppContext().getPackageName().contains("stage") ? true : false;
    }

    public static boolean isTravelOracle() {
        // Case-sensitive substring test on the package name.
        return TravelOracleApplication.getAppContext().getPackageName().contains("TravelOracle") ? true : false;
    }

    public static void setIsAppIsWorking(Context context, boolean isWorking) {
        // Stored as "1" or "0", replacing the previous value.
        String value = isWorking ? "1" : "0";
        writeFile(context, MYAPPSTATEFILE, value);
    }

    public static boolean isAppIsWorking(Context context) {
        List<String> values = readFile(context, MYAPPSTATEFILE);

        if (values == null)
            return false;

        if (values.isEmpty())
            return false;

        // Only a first line of exactly "1" means working; anything else, including "0", is false.
        return values.get(0).equals("1") ? true : false;
    }

    public static void setLastCountry(Context context, String country) {
        // Overwrites the previous value; a country string with line breaks would be read back only
        // up to its first line.
        writeFile(context, MYPREFFILE, country);
    }

    public static String getLastCountry(Context context) {
        List<String> values = readFile(context, MYPREFFILE);

        if (values == null)
            return "";

        if (values.isEmpty())
            return "";

        // Returns "" when the file is missing, unreadable or empty.
        return values.get(0);
    }

    /**
     * MODE_PRIVATE replaces the file's contents on each call. Errors are printed and ignored, so
     * callers cannot tell whether the write happened.
     */
    public static void writeFile(Context context, String fileName, String lines) {
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
            bufferedWriter.write(lines);
            bufferedWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the lines without terminators, an empty list for an empty file, and null when the
     * file is missing or reading fails; the getters above treat null and empty alike.
     */
    public static List<String> readFile(Context context, String fileName) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            String line;
            List<String> list = new LinkedList<>();

            while ((line = bufferedReader.readLine()) != null) {
                list.add(line);
            }

            return list;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //========================================================
    // Format Operations
    //========================================================
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor; at 480 dpi it is 3, so 10 dp gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void saveEventHub(RealmEventHubDao eventHubDao, Context context) throws IOException {
        // Uses Java object serialization, so the object must be Serializable; each save replaces
        // the file.
        FileOutputStream fileOutputStream = context.openFileOutput(EVENTHUBCREDFILE, Context.MODE_PRIVATE);
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

        objectOutputStream.writeObject(eventHubDao);

        objectOutputStream.close();
        fileOutputStream.close();
    }

    public static RealmEventHubDao getEventHub (Context context) throws IOException,
            ClassNotFoundException {
        // Throws FileNotFoundException, an IOException, if nothing was saved yet, and
        // ClassNotFoundException or a cast error if the stored object is not a readable
        // RealmEventHubDao.
        FileInputStream fileInputStream = context.openFileInput(EVENTHUBCREDFILE);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        RealmEventHubDao theData = (RealmEventHubDao) objectInputStream.readObject();

        objectInputStream.close(); // Close stream when finished with it.
        fileInputStream.close(); // Shutdown the file stream.

        return theData; // Everything OK. Return the object.
    }

    /**
     * Parses "mm:ss" into seconds, e.g. "02:05" gives 125. Text without exactly one colon gives 0,
     * and non-numeric parts throw NumberFormatException.
     */
    public static int getSecondsFromString(String stringTimeText) {
        int sec = 0;
        if (stringTimeText.contains(":")) {
            String[] timeValues = stringTimeText.split(":");
            if (timeValues.length == 2) {
                sec = Integer.parseInt(timeValues[0]) * 60 + Integer.parseInt(timeValues[1]);
            }
        }
        return sec;
    }

    /**
     * Inverse of getSecondsFromString: 7 gives "00:07", 42 gives "00:42", and 125 gives "02:05".
     * Minutes are not capped, so 6000 gives "100:00".
     */
    public static String getStringFromSec(int sec) {
        String stringTime = "00:" + sec;
        if (sec < 10) stringTime = "00:0" + sec;
        else if (sec > 59) {
            int modSec = sec % 60;
            int mins = (sec - modSec) / 60;

            String stringMin = "" + mins;
            String stringSec = "" + modSec;

            if (modSec < 10) stringSec = "0" + modSec;
            if (mins < 10) stringMin = "0" + mins;
            stringTime = stringMin + ":" + stringSec;
        }
        return stringTime;
    }

    /**
     * The current instant in GMT, in the same pattern getTimestamp and the other parsers read.
     */
    public static String getGmtDate() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date myDate = c.getTime();
        DateFormat sdf = new SimpleDateFormat(dateFormatString);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(myDate);
    }

    public static String cutLocationTracking(String str) {
        int maxLength = 25;
        // Texts longer than 25 characters are cut to 25 and "..." is appended, so 30 characters
        // become 28; 25 or fewer are returned unchanged.
        String result = (str.length() > maxLength) ? str.substring(0, Math.min(str.length(), maxLength)) + "..." : str;
        return result;
    }

    public static int parseColor(String color) {

        int parsedColor;
        try {
            // An unrecognised color string throws; the fallback 0 is a fully transparent ARGB
            // value.
            parsedColor = Color.parseColor(color);
        } catch (RuntimeException e) {
            parsedColor = 0;
        }
        return parsedColor;
    }
}
