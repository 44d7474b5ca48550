/*
 * Runs the splash screen that downloads country travel data, merges it into the local Realm store
 * and then sends the user on. Each onResume restarts the chain: an optional company-settings
 * fetch, the app-data request, a Realm transaction wrapped in an Observable, the TT settings call
 * and finally goToStart. Once KEY_LAST_DATE is stored, the chain skips the download and goes
 * straight to goToStart. Push extras read in onCreate decide whether only the pushed alert is
 * fetched, and whether the user lands on the home screen or on an alert detail stack. The progress
 * bar follows the downloaded bytes first and then a CountDownTimer. Completing the slide control
 * cancels the request and opens emergency assistance.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.LayoutInflaterCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.CountryVersionHistoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.BackendCountryDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.main.sos.EmergencyAssistanceActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.ui.widgets.SlideToUnlock;
import com.jalnemex.traveloracle.utils.CountryValidator;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.exceptions.RealmError;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashDownloadActivity extends BaseActivity {

    /**
     * Left at 0. It becomes FAKE_PROGRESS_TIME only in alert-only mode, and in that mode
     * responseGot does not start the fake progress timer.
     */
    static int SMALL_FAKE_PROGRESS_TIME;
    static int BIG_FAKE_PROGRESS_TIME = 5000;

    /**
     * FAKE_PROGRESS_TIME, TOTAL_PROGRESS and FIRST_PROGRESS are the values in use; onCreate copies
     * either the BIG_ or the SMALL_ set into them. Because they are static, every instance shares
     * them and the latest onCreate decides them.
     */
    static int FAKE_PROGRESS_TIME = 5000;
    static int BIG_TOTAL_PROGRESS = 1400;
    static int TOTAL_PROGRESS = 1400;

    /**
     * In the small set the total equals the first progress (900 and 900), so the bar's range ends
     * where the byte-driven phase ends.
     */
    static int SMALL_TOTAL_PROGRESS = 900;
    static int BIG_FIRST_PROGRESS = 900;
    static int SMALL_FIRST_PROGRESS = 900;
    static int FIRST_PROGRESS = 900;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    ProgressBar progressBar;

    CustomTextView downloadingText;

    SlideToUnlock slideForEmergency;

    View slideUnlockContainer;

    View textSosRunning;

    ImageView imgLogoImage;

    ImageView imgClientGraphic;

    Button emergencyBtn;

    /**
     * Push data taken from the launch intent in onCreate. shouldGetOnlyAlerts, startDataDownload
     * and startAlertDetails read it to choose which alert is fetched and which screen opens.
     */
    private String alertIdFromPush;
    /**
     * 0 means no based alert id arrived; isHasTTAlert treats any non-zero value as a TT alert.
     */
    private int basedAlertIdFromPush;
    private String bodyFromPush;
    private String okActionFromPush;
    private String acknoledgedActionFromPush;
    private String assistActonFromPush;

    /**
     * Only one fake-progress timer runs at a time, because startFakeProgressUpdate cancels the
     * previous timer before creating a new one.
     */
    private CountDownTimer timer;

    /**
     * Cached result of the local-data check in shouldGetOnlyAlerts. null means the check has not
     * run yet or threw, and in that case it is tried again on the next call.
     */
    private Boolean haveLocalData;

    /**
     * Kept in a field so that the slide listener can cancel the request this client has in flight.
     */
    private TravelRestClient travelRestClient = new TravelRestClient();

    /**
     * Set when the slide completes, passed on as KEY_SOS_SHOW to the next screen, and cleared
     * again in onResume.
     */
    private boolean shouldGoToEmergency = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onCreate(savedInstanceState);
        }

        // Clones the inflater for this activity, installs CobrandLayoutInflatorFactory on the
        // clone and stores it in layoutInflater; this happens before the content view is set.
        layoutInflater = getLayoutInflater().cloneInContext(this);
        LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
        setContentView(R.layout.activity_splash_download);

        // Login data is read once here; the second group of push extras below is read only when it
        // is non-null.
        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(this);
        Bundle extras = getIntent().getExtras();
        // First source of push data, read on any launch: an 'alertID' extra and a 'tt_data' JSON
        // string. Action links are kept only if they contain "http".
        if (extras != null) {
            alertIdFromPush = extras.getString("alertID");
            String tt_data = extras.getString("tt_data");
            if (tt_data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(tt_data);
                    // Fields are read in order, so a JSONException, for example a based_alert_id
                    // that is not an integer, skips every field after it and keeps the ones
                    // already read.
                    if (jsonObject.has("based_alert_id"))
                        basedAlertIdFromPush = jsonObject.getInt("based_alert_id");
                    if (jsonObject.has("body")) bodyFromPush = jsonObject.getString("body");
                    if (jsonObject.has("ok_action") && jsonObject.getString("ok_action").contains("http"))
                        okActionFromPush = jsonObject.getString("ok_action");
                    if (jsonObject.has("acknowledged_action") && jsonObject.getString("acknowledged_action").contains("http"))
                        acknoledgedActionFromPush = jsonObject.getString("acknowledged_action");
                    if (jsonObject.has("assist_action") && jsonObject.getString("assist_action").contains("http"))
                        assistActonFromPush = jsonObject.getString("assist_action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Second source, read only for a logged-in user. PUSH_NOTIFICATION_ALERT_ID is used only
        // if 'alertID' gave nothing, and it is also saved to shared preferences. The TT body
        // branch runs whenever that test fails, for example when 'alertID' was already set, and it
        // keeps action links without checking for "http".
        if (loginData != null) {
            if (getIntent().hasExtra("PUSH_NOTIFICATION_ALERT_ID") && alertIdFromPush == null) {
                alertIdFromPush = getIntent().getStringExtra("PUSH_NOTIFICATION_ALERT_ID");
                SharedPrefUtil.savePreferences(this, "PUSH_NOTIFICATION_ALERT_ID", alertIdFromPush);
            } else if (getIntent().hasExtra("PUSH_NOTIFICATION_TT_BODY")) {
                String tt_data = getIntent().getStringExtra("PUSH_NOTIFICATION_TT_BODY");
                try {
                    JSONObject jsonObject = new JSONObject(tt_data);
                    if (jsonObject.has("based_alert_id"))
                        basedAlertIdFromPush = jsonObject.getInt("based_alert_id");
                    if (jsonObject.has("body")) bodyFromPush = jsonObject.getString("body");
                    if (jsonObject.has("ok_action")) okActionFromPush = jsonObject.getString("ok_action");
                    if (jsonObject.has("acknowledged_action"))
                        acknoledgedActionFromPush = jsonObject.getString("acknowledged_action");
                    if (jsonObject.has("assist_action"))
                        assistActonFromPush = jsonObject.getString("assist_action");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Must run after setContentView and before any view field is used, because the listeners
        // and the progress setup below dereference those fields.
        ButterKnife.bind(this);

        emergencyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityAnimated(EmergencyAssistanceActivity.class,false);
            }
        });
        slideForEmergency.setOnUnlockListener(new SlideToUnlock.SlideCompletedListener() {
            @Override
            public void onSlideCompleted() {
                // Cancelling the call in flight makes the onFailure in startDataDownload see
                // isCanceled and open emergency assistance. The flag also travels as KEY_SOS_SHOW
                // wherever goToStart leads.
                shouldGoToEmergency = true;
                travelRestClient.cancelCurrentCall();
            }
        });

        progressBar.setProgress(0);
        // A full download uses the range 0..1400 with a 5000 ms fake phase; an alert-only sync
        // uses 0..900 with a 0 ms fake time. Calling shouldGetOnlyAlerts here also fills the
        // haveLocalData cache.
        if (!shouldGetOnlyAlerts()) {
            FAKE_PROGRESS_TIME = BIG_FAKE_PROGRESS_TIME;
            TOTAL_PROGRESS = BIG_TOTAL_PROGRESS;
            FIRST_PROGRESS = BIG_FIRST_PROGRESS;

        } else {
            FAKE_PROGRESS_TIME = SMALL_FAKE_PROGRESS_TIME;
            TOTAL_PROGRESS = SMALL_TOTAL_PROGRESS;
            FIRST_PROGRESS = SMALL_FIRST_PROGRESS;
        }
        progressBar.setMax(TOTAL_PROGRESS);
    }

    /**
     * True only for a non-empty alertIdFromPush. TT pushes that carry only based_alert_id or body
     * do not count, so they still store KEY_LAST_DATE after a successful save.
     */
    final boolean isFromAlert() {
        return alertIdFromPush != null && !alertIdFromPush.isEmpty();
    }

    // Only the pushed alert is needed when local country data already exists
    private boolean shouldGetOnlyAlerts() {
        // A Realm is opened only on the first successful check. If it throws, haveLocalData stays
        // null and the method returns false.
        if (haveLocalData == null) {
            try {
                Realm realm = Utils.createRealmDefaultInstance(this);
                haveLocalData = realm.where(RealmCountryDao.class).findFirst() != null;
                realm.close();
            } catch (RealmError e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Example: stored countries plus an 'alertID' extra give true. Stored countries with no
        // push data give false, and so does an empty store with a push.
        return haveLocalData != null && haveLocalData && (alertIdFromPush != null || isHasTTAlert());
    }

    /**
     * Overrides the base hook with no action on this screen.
     */
    @Override
    protected void openConfirmAuth() {
    }

    /**
     * Reads the policy number straight from the login data, so a logged-in user is assumed. Both a
     * response and a failure continue into startDataDownload; cobrand operations are applied only
     * for a successful response. When offline, it continues with stored data or stays on the
     * screen without showing the server error.
     */
    private void fetchCompanySettings() {

        if (checkInternetNoAlert()) {
            String policyNumber = AuthUtils.getInstance().getLoginData(this).getPolicyNumber();
            if (policyNumber != null && !policyNumber.isEmpty() ) {
                travelRestClient.getCompanySettings(policyNumber, new Callback<CompanySettings>() {
                    @Override
                    public void onResponse(Call<CompanySettings> call, Response<CompanySettings> response) {
                        if (response.isSuccessful())
                            CobrandSwissKnife.getInstance().performCobrandOperations(SplashDownloadActivity.this, response);
                        startDataDownload();
                    }

                    @Override
                    public void onFailure(Call<CompanySettings> call, Throwable t) {
                        startDataDownload();
                    }
                });
            }
        } else {
            showErrorOrContinueIfWeHaveData(true);
        }

    }

    /**
     * With KEY_LAST_DATE stored, the request is skipped and goToStart runs; otherwise the request
     * is sent with lastDate as null.
     */
    private void startDataDownload() {
        if (checkInternetNoAlert()) {
            String lastDate = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_LAST_DATE", null);
            if( lastDate !=null ){
                goToStart();
            } else {
                String alertId=null;
                // In alert-only mode the request names a single alert: alertIdFromPush if it is
                // set, otherwise the TT based alert id as text (42 becomes "42"). In full mode
                // alertId stays null.
                if (shouldGetOnlyAlerts()) {
                    alertId = alertIdFromPush != null ? alertIdFromPush : isHasTTAlert() ? String.valueOf(basedAlertIdFromPush) : null;
                }
                travelRestClient.getAppDataAlert(AuthUtils.getInstance().getUserId(getApplicationContext()), lastDate,
                        AuthUtils.getInstance().getLoginData(getApplicationContext()).getPolicyNumber(),
                        alertId,
                        new Callback<ResponseAppData>() {
                            @Override
                            public void onResponse(Call<ResponseAppData> call, final Response<ResponseAppData> response) {

                                if (response.isSuccessful()) {
                                    // hasProfile is true unless a non-empty alertIdFromPush
                                    // exists.
                                    responseGot(response.body(), alertIdFromPush == null || alertIdFromPush.isEmpty());
                                } else
                                    showErrorOrContinueIfWeHaveData(false);
                            }

                            @Override
                            public void onFailure(Call<ResponseAppData> call, Throwable t) {
                                // Only the slide listener cancels this call, so a cancelled call
                                // leads to emergency assistance instead of an error.
                                if (call.isCanceled()) {
                                    startActivityAnimated(EmergencyAssistanceActivity.class,false);
                                } else {
                                    showErrorOrContinueIfWeHaveData(false);
                                }
                            }

                        }, progressListener);
            }
        } else {
            showErrorOrContinueIfWeHaveData(true);
        }
    }

    /**
     * Stored countries are enough to continue. Without them, false shows the server error, while
     * true, passed when offline, leaves the screen as it is.
     */
    private void showErrorOrContinueIfWeHaveData(boolean weSuspectCobrandError) {
        if (checkIfWeHaveData()) goToStart();
        else if (!weSuspectCobrandError) showServerError();
    }

    private void setErrorOnBar() {
        progressBar.setProgress(0);
        downloadingText.setText(getString(R.string.failed_download));
    }

    /**
     * Opens and closes its own Realm on each call; any stored RealmCountryDao counts as data.
     */
    private boolean checkIfWeHaveData() {
        Realm realm = Utils.createRealmDefaultInstance(this);
        if (realm.where(RealmCountryDao.class).findFirst() != null) {
            realm.close();
            return true;
        } else {
            realm.close();
            return false;
        }
    }

    final void showServerError() {
        Log.d("MainActivity", "ServerError");
        setErrorOnBar();
        Toast.makeText(this, getString(R.string.there_was_an_error_on_the_server), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the full download starts the fake progress, 100 ms later on the calling thread's Looper
     * (requireNonNull fails at once if that thread has none). Both branches then save the
     * response.
     */
    private void responseGot(final ResponseAppData appDataResponse, boolean hasProfile) {

        if(!shouldGetOnlyAlerts()){
            new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(() -> startFakeProgressUpdate(), 100);

            saveDataInDbAndContinue(appDataResponse, hasProfile);
        } else {
            saveDataInDbAndContinue(appDataResponse, hasProfile);
        }

    }

    private void saveDataInDbAndContinue( ResponseAppData appDataResponse, boolean hasProfile ){
        // On a save error the screen continues with stored data or shows the server error.
        updateOrSaveinDb(appDataResponse, hasProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> new Handler().postDelayed(new Runnable() {
                    // Runs 50 ms after the save result reaches the main thread.
                    @Override
                    public void run() {

                        if (success) {
                            // An alert-only sync must not set KEY_LAST_DATE, or later launches
                            // would skip the full download. The login's watch list, saved before
                            // any country was stored, is applied to the countries now stored.
                            if (!isFromAlert()) {
                                SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_LAST_DATE", Utils.getGmtDate());
                                ServerUtils.updateWatchCountries(AuthUtils.getInstance().getLoginData(getApplicationContext()).getCountryWatchList());
                            }
                            // Every successful save goes on to checkTTSettings, for alert-only and
                            // full syncs alike, and that method ends in goToStart.
                            checkTTSettings();

                        } else
                            showServerError();
                    }
                }, 50), e -> {
                    e.printStackTrace();
                    showErrorOrContinueIfWeHaveData(false);
                });
    }

    /**
     * Moves the bar linearly from FIRST_PROGRESS to TOTAL_PROGRESS over FAKE_PROGRESS_TIME,
     * ticking every 100 ms.
     */
    private void startFakeProgressUpdate() {
        cancelTimer();
        timer = new CountDownTimer(FAKE_PROGRESS_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long passedTime = FAKE_PROGRESS_TIME - millisUntilFinished;
                // Example with the full set: with 2500 ms left of 5000, passedTime is 2500 and
                // fakeProgress is 500 * 2500 / 5000 = 250, so the bar shows 1150.
                int fakeProgress = (int) ((TOTAL_PROGRESS - FIRST_PROGRESS) * passedTime / FAKE_PROGRESS_TIME);
                progressBar.setProgress(FIRST_PROGRESS + fakeProgress);
            }

            @Override
            public void onFinish() {
                // Sets the bar exactly to its maximum, since the last tick can land short of it.
                progressBar.setProgress(TOTAL_PROGRESS);
            }

        }.start();
    }

    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }



    /**
     * Maps the bytes read onto 0..FIRST_PROGRESS, with long arithmetic before the cast, and shows
     * only values more than 500 below TOTAL_PROGRESS. With the full set (1400), half the bytes
     * give 450, which is shown, while the final 900 is not. With the small set (900), only values
     * below 400 are shown, so half the bytes (450) leave the bar unchanged.
     */
    final TravelRestClient.ProgressListener progressListener = new TravelRestClient.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            int progress = (int) (FIRST_PROGRESS * bytesRead / contentLength);
            if ((TOTAL_PROGRESS - progress) > 500)
                progressBar.setProgress(progress);
        }
    };

    /**
     * Either value alone is enough; a push that carries only action links does not count as a TT
     * alert.
     */
    private boolean isHasTTAlert() {
        return basedAlertIdFromPush != 0 || (bodyFromPush != null && !bodyFromPush.isEmpty());
    }

    /**
     * Wraps one asynchronous Realm transaction. On success the emitter receives true and then
     * completes; on failure it receives the transaction's error. The Realm is opened only when
     * saveDataInDbAndContinue subscribes.
     */
    private Observable<Boolean> updateOrSaveinDb(final ResponseAppData syncData, boolean isProfile) {

       return  Observable.<Boolean>create(emitter -> {
            Realm realm = Utils.createRealmDefaultInstance(SplashDownloadActivity.this);

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm r) {
                    // A null response or a null country list commits an empty transaction, which
                    // still reports success.
                    if (syncData != null) {
                        if (syncData.getBackendCountries() != null) {
                            //get all local countries ids
                            RealmResults<RealmCountryDao> allLocalCountries = r.where(RealmCountryDao.class).findAll();
                            // countryValidator is built from the countries that were stored before
                            // this sync, and every existOnDb check below asks it about one id.
                            CountryValidator countryValidator = new CountryValidator(allLocalCountries);

                            List<BackendCountryDao> backendCountries = syncData.getBackendCountries();
                            for (BackendCountryDao countryBackend : backendCountries) {
                                // Each backend country is copied into a new unmanaged
                                // RealmCountryDao, which is written only by the insertOrUpdate at
                                // the end of the last branch.
                                RealmCountryDao countryDao = new RealmCountryDao();

                                countryDao.setId(countryBackend.getId());
                                countryDao.setDeleted(countryBackend.isDeleted());
                                countryDao.setOutdated(countryBackend.isOutdated());
                                countryDao.setAlertColor(countryBackend.getAlertColor());
                                countryDao.setTerrorism(countryBackend.isTerrorism());
                                countryDao.setTimeSensible(countryBackend.isTimeSensible());
                                countryDao.setIso2Code(countryBackend.getIso2Code());
                                countryDao.setNameEnglish(countryBackend.getNameEnglish());
                                countryDao.setNameLocalCurrentLanguage(countryBackend.getNameLocalCurrentLanguage());

                                // Empty or missing advice titles leave those fields unset.
                                if (countryBackend.getAdviceTitleEnglish() != null && !countryBackend.getAdviceTitleEnglish().isEmpty()) {
                                    RealmString realmAdviceTitleEn = new RealmString();
                                    realmAdviceTitleEn.setString(countryBackend.getAdviceTitleEnglish());
                                    countryDao.setAdvice_title_en(realmAdviceTitleEn);
                                }

                                if (countryBackend.getAdviceTitleLocalCurrentLanguage() != null && !countryBackend.getAdviceTitleLocalCurrentLanguage().isEmpty()) {
                                    RealmString realmAdviceTitleLocal = new RealmString();
                                    realmAdviceTitleLocal.setString(countryBackend.getAdviceTitleLocalCurrentLanguage());
                                    countryDao.setAdvice_title_local(realmAdviceTitleLocal);
                                }

                                // Advice texts are JSON strings that Gson parses into a
                                // RealmList<RealmString>; the anonymous TypeToken subclass keeps
                                // the generic type available to Gson. A parse exception aborts the
                                // whole transaction and reaches onError.
                                if (countryBackend.getAdviceTextEnglish() != null) {
                                    TypeToken<RealmList<RealmString>> stringTypeToken = new TypeToken<RealmList<RealmString>>() {
                                    };
                                    Gson gson = new Gson();
                                    RealmList<RealmString> realmStringRealmList = gson.fromJson(countryBackend.getAdviceTextEnglish(), stringTypeToken.getType());
                                    countryDao.setAdviceTextEnglish(realmStringRealmList);
                                }

                                if (countryBackend.getAdviceTextLocalCurrentLanguage() != null) {
                                    TypeToken<RealmList<RealmString>> stringTypeToken = new TypeToken<RealmList<RealmString>>() {
                                    };
                                    Gson gson = new Gson();
                                    RealmList<RealmString> realmStringRealmList = gson.fromJson(countryBackend.getAdviceTextLocalCurrentLanguage(), stringTypeToken.getType());
                                    countryDao.setAdviceTextLocalCurrentLanguage(realmStringRealmList);
                                }

                                //validate info
                                if (countryBackend.isDeleted()) {
                                    //Check database for these ids, if we have them delete them
                                    if (countryValidator.existOnDb(countryDao.getId())) {
                                        //delete
                                        RealmCountryDao countryToDelete = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst();
                                        // Deleted and outdated entries never reach insertOrUpdate,
                                        // so an id that is not stored locally is simply ignored.
                                        countryToDelete.deleteFromRealm();
                                    }
                                } else if (countryBackend.isOutdated()) {
                                    //Check database for these ids, if we have them put them as outdated, else ignore
                                    if (countryValidator.existOnDb(countryDao.getId())) {
                                        //outdate local
                                        RealmCountryDao countryToOutDated = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst();
                                        // Only the stored copy's outdated flag changes; its other
                                        // fields stay as they were.
                                        countryToOutDated.setOutdated(true);
                                    }
                                } else {

                                    //If exists replace it when the backend version is newer, else put new
                                    if (countryValidator.existOnDb(countryDao.getId())) {
                                        CountryVersionHistoryDao countryVersionHistoryDaoFromDb = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst().getVersionHistory();
                                        CountryVersionHistoryDao countryVersionHistoryBackend = countryBackend.getVersionHistory();
                                        if (countryVersionHistoryBackend != null) {
                                            // The backend history wins when the stored history is
                                            // missing or has a lower severity (stored 2, backend
                                            // 3), or when both severities are equal and the stored
                                            // creation date is earlier.
                                            if (countryVersionHistoryDaoFromDb == null || countryVersionHistoryDaoFromDb.getStateSeverity() < countryVersionHistoryBackend.getStateSeverity()) {
                                                //update
                                                countryDao.setVersionHistory(countryVersionHistoryBackend);
                                                //remove old
                                                RealmCountryDao countryDaoFromDB = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst();
                                                // The stored object is deleted before insertOrUpdate
                                                // writes the new copy under the same id.
                                                countryDaoFromDB.deleteFromRealm();
                                            } else if (countryVersionHistoryDaoFromDb.getStateSeverity() == countryVersionHistoryBackend.getStateSeverity()
                                                    && countryVersionHistoryDaoFromDb.getCreationDateObject().before(countryVersionHistoryBackend.getCreationDateObject())) {
                                                //update
                                                countryDao.setVersionHistory(countryVersionHistoryBackend);
                                                //remove old
                                                RealmCountryDao countryDaoFromDB = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst();
                                                countryDaoFromDB.deleteFromRealm();
                                            }

                                        } else {
                                            //insert anyway if the backend has no version history
                                            countryDao.setVersionHistory(null);
                                            //remove old
                                            RealmCountryDao countryDaoFromDB = allLocalCountries.where().equalTo("id", countryDao.getId()).findFirst();
                                            countryDaoFromDB.deleteFromRealm();
                                        }
                                    } else {
                                        //ask for its version history
                                        CountryVersionHistoryDao versionHistory = countryBackend.getVersionHistory();
                                        if (versionHistory != null) {
                                            countryDao.setVersionHistory(versionHistory);
                                        } else {
                                            countryDao.setVersionHistory(null);
                                        }
                                    }
                                    // Runs for every country not flagged deleted or outdated,
                                    // whichever version branch was taken above.
                                    r.insertOrUpdate(countryDao);
                                }
                            }
                        }
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Realm calls both callbacks on the thread that opened the Realm, which
                        // must have a Looper for executeTransactionAsync.
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(@NonNull Throwable error) {
                        emitter.onError(error);
                    }
                });

            });
    }

    private void goToStart() {
        // Full mode opens HomeActivity with KEY_SOS_SHOW. Alert-only mode opens the alert screens
        // at once when online, and when offline it first waits 300 ms and fills the bar.
        if (!shouldGetOnlyAlerts()) {
            Bundle b = new Bundle();
            b.putBoolean("KEY_SOS_SHOW", shouldGoToEmergency);
            startActivityAnimated(HomeActivity.class, true, 0, b, true);
        } else {
            if( checkInternetNoAlert() ){
                startAlertDetails();
            } else {
                new Handler().postDelayed(() -> {
                    progressBar.setProgress(TOTAL_PROGRESS);
                    startAlertDetails();
                }, 300);
            }

        }
    }

    private void startAlertDetails() {
        // TT alerts go to startTTDetails. Otherwise TravelAlertActivity is stacked above
        // HomeActivity through TaskStackBuilder, so back navigation returns to the home screen,
        // and the splash screen finishes.
        if(isHasTTAlert()) startTTDetails();
        else {
            Intent upIntent = new Intent(this, HomeActivity.class);

            Intent i = new Intent(this, TravelAlertActivity.class);
            i.putExtra("PUSH_NOTIFICATION_ALERT_ID", alertIdFromPush);
            i.putExtra("KEY_SOS_SHOW", shouldGoToEmergency);
            startActivities(TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .addNextIntentWithParentStack(i)
                    .getIntents());
            finish();
        }
    }

    private void startTTDetails(){
        // The TT alert's data travels as extras on the HomeActivity intent; links that were never
        // set are passed as null extras.
        Intent upIntent = new Intent(this, HomeActivity.class);
        upIntent.putExtra("PUSH_NOTIFICATION_BASED_ALERT_ID", basedAlertIdFromPush);
        upIntent.putExtra("PUSH_NOTIFICATION_BODY", bodyFromPush);
        upIntent.putExtra("PUSH_NOTIFICATION_OK_LINK", okActionFromPush);
        upIntent.putExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK", acknoledgedActionFromPush);
        upIntent.putExtra("PUSH_NOTIFICATION_ASSIST_LINK", assistActonFromPush);
        upIntent.putExtra("KEY_SOS_SHOW", shouldGoToEmergency);

        startActivities(TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(upIntent)
                .getIntents());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts from a clean state: the emergency flag is cleared, the bar is back
        // at 0, the slide control is reset, and the whole download chain starts again.
        shouldGoToEmergency = false;
        progressBar.setProgress(0);
        startDataDownloadWithCobrandCheck();
        if (slideForEmergency != null) {
            slideForEmergency.reset();
        }

        // The emergency button is visible only when the login data reports a mayday emergency
        // contact.
        changeViewVisibility(emergencyBtn, AuthUtils.getInstance().getLoginData(getApplicationContext()).isMaydayEmergencyContact());

    }

    private void startDataDownloadWithCobrandCheck() {
        // A stored KEY_LAST_DATE means an earlier full sync finished, so goToStart runs at once.
        // Company settings are fetched first for cobrand apps, for builds with the is_axa
        // resource, and for is_rsa builds that report cobranding as necessary.
        String lastDate = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_LAST_DATE", null);
        if( lastDate !=null ){
            goToStart();
        } else if (CobrandSwissKnife.getInstance().isCobrandApp() || getResources().getBoolean(R.bool.is_axa) ||
                (getResources().getBoolean(R.bool.is_rsa) && CobrandSwissKnife.getInstance().isCobrandingNecessary())) {
            fetchCompanySettings();
        } else {
            startDataDownload();
        }
    }

    private void changeViewVisibility(View view, boolean shouldShowView) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(shouldShowView ? View.VISIBLE : View.GONE);
        }
    }


    final void checkTTSettings() {
        // Every path ends in goToStart. Non-TT apps and a missing push token go there directly;
        // with a token, the settings call goes there after a response of any status or after a
        // failure.
        if (!Utils.isTTApp(getApplicationContext())) {
            goToStart();
        } else {

            String pushToken = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);

            String deviceSerial = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_DEVICE_ID", null);
            // Without a stored device id, a new random UUID is sent; this method does not store
            // it.
            if(deviceSerial==null) deviceSerial = UUID.randomUUID().toString();

            String version = Utils.getMobileAppVersion(this);

            // Counts as denied only when both fine and coarse location are refused.
            boolean locationPermissionDenied =  (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ;


            if (pushToken == null) {
                goToStart();
            } else {
                TravelRestClient travelRestClient = new TravelRestClient();
                travelRestClient.setTTSettings(pushToken, deviceSerial, version, locationPermissionDenied, new Callback<SimpleResponse>() {
                    @Override
                    public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                        Log.e("TTSETTINGS", String.valueOf(response.isSuccessful()));
                        goToStart();
                    }

                    @Override
                    public void onFailure(Call<SimpleResponse> call, Throwable t) {
                        goToStart();
                    }
                });
            }

        }

    }

}
