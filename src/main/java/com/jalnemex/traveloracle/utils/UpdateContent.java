/*
 * Pulls travel content from the backend and writes it into the local Realm database. updateAlert
 * requests alert data and, for the English locale, passes the body to responseGot, which runs
 * saveDataInDbAndContinue and then updateOrSaveinDb; for other locales it posts the raw data as a
 * sticky NoTranslatedAppData event instead. updateOrSaveinDb builds a Gson that reads string
 * arrays into RealmList<RealmString>, then replaces countries (through setCountry, at most once
 * per 1800 seconds), alerts, advices and diseases. Replacing a country first deletes its child
 * rows by hand, then recreates it from JSON and carries over the watched state, watch time, sync
 * flag and, in some cases, the hash. Results reach the application object through the
 * updateContentListener field, which updateAlert assigns, and through its startContentUpdate and
 * stopContentUpdate calls.
 */
package com.jalnemex.traveloracle.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SettingsResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAdviceDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseArticleDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCategoryDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseNameTextDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.utils.extension.ContextKt;
import com.jalnemex.traveloracle.utils.extension.ResponseCountryDaoExtKt;
import com.jalnemex.traveloracle.utils.translation.NoTranslatedAppData;
import com.jalnemex.traveloracle.utils.translation.TranslateService;
import com.jalnemex.traveloracle.utils.translation.Translator;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one REST client and one listener reference, shared by every update path below.
 */
public class UpdateContent {

    /**
     * Callback that receives whether a content update succeeded; notifyListener is the only caller
     * in this class.
     */
    public interface UpdateContentListener {
        void onContentUpdated(boolean isUpdated);
    }

    /**
     * Shared by updateAlert and getCountry; updateConfig creates a separate client for its login
     * call.
     */
    private final TravelRestClient travelRestClient = new TravelRestClient();

    /**
     * Emits false without touching the database when the response is null or has no notifications.
     * The GSOC number is saved before the notifications check, so it is stored even on that second
     * false path. Otherwise the response goes to Translator, whose callback inserts each
     * translated message whose id is not already stored. true is emitted right after translate is
     * invoked, so the subscriber sees it before the asynchronous transaction commits.
     */
    public Observable<Boolean> updateInDb(ResponseMessageDao responseMessageDao) {
        return Observable.create(emitter -> {
            if (responseMessageDao == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            if(responseMessageDao.getGsocNumber() != null) {
                AuthUtils.getInstance().saveGSOCNumber(getApplicationContext(), responseMessageDao.getGsocNumber());
            }

            if (responseMessageDao.getNotifications() == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            new Translator().translate(responseMessageDao, TravelOracleApplication.getAppContext(), (appData) -> {
                Realm realm = Utils.createRealmDefaultInstance(getApplicationContext());
                // The iterator is created on this thread and then consumed inside the background
                // transaction.
                Iterator<RealmMessageDao> realmMessageDaoIterator = appData.getNotifications().iterator();
                realm.executeTransactionAsync(realmBack -> {
                    RealmResults<RealmMessageDao> realmMessages = realmBack.where(RealmMessageDao.class).findAll();
                    for (; realmMessageDaoIterator.hasNext(); ) {
                        RealmMessageDao realmMessageDao = realmMessageDaoIterator.next();
                        // isContains also copies the new body and title onto a stored message with
                        // the same id, so a repeated id updates that row in place and adds no
                        // second one.
                        if (!isContains(realmMessages, realmMessageDao)) {
                            realmBack.copyToRealm(realmMessageDao);
                        }
                    }
                });
                realm.close();
                return null;
            });
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Stays null until updateAlert assigns the application instance, so notifyListener does
     * nothing for calls made before that unless another caller sets it.
     */
    public UpdateContentListener updateContentListener;

    /**
     * Incremental update: it sends the saved last date, and the shouldReported flag stays false.
     */
    public void updateAlert() {
        updateAlert(false, false);
    }

    /**
     * Without saved login data it reports false and returns before startContentUpdate, so no
     * matching stopContentUpdate is owed. isFullUpdate is a boxed Boolean that is unboxed below,
     * so a null value throws a NullPointerException.
     */
    public void updateAlert(Boolean isFullUpdate, boolean shouldReported) {
        updateContentListener = TravelOracleApplication.getInstance();
        Context context = TravelOracleApplication.getAppContext();
        if (AuthUtils.getInstance().getLoginData(context) == null) {
            notifyListener(false);
            return;
        }

        TravelOracleApplication.getInstance().startContentUpdate();
        // The saved KEY_LAST_DATE value is sent as lastTime; a full update sends null in its
        // place.
        String lastTime = SharedPrefUtil.readPreferences(context, "KEY_LAST_DATE", null);
        String alertID = SharedPrefUtil.readPreferences(context, "PUSH_NOTIFICATION_ALERT_ID", null);
        if (isFullUpdate) lastTime = null;

        // Starts TranslateService only when Utils reports that it is not already running, so
        // repeated updates do not start it a second time.
        if (!Utils.isServiceRunning(context, TranslateService.class)) {
            Intent intent = new Intent(context, TranslateService.class);
            context.startService(intent);
        }
        // getLoginData is called again here; the null check above makes getPolicyNumber reachable.
        travelRestClient.getAppDataAlert(AuthUtils.getInstance().getUserId(context), lastTime, AuthUtils.getInstance().getLoginData(context).getPolicyNumber(), alertID, new Callback<ResponseAppData>() {
            @Override
            public void onResponse(Call<ResponseAppData> call, Response<ResponseAppData> response) {
                if (response.isSuccessful()) {
                    // A 2xx response can still carry this exact authorization-denied message. In
                    // that case the application is asked to confirm auth and the update is
                    // stopped, and the listener receives no notification.
                    if (response.body().getMessage() != null && response.body().getMessage().equals("Authorization has been denied for this request.")) {
                        TravelOracleApplication.getInstance().shouldConfirmAuth();
                        TravelOracleApplication.getInstance().stopContentUpdate();
                        return;
                    }
                    // The locale defaults to "en" when none is saved. shouldReported is passed as
                    // the isFullUpdate argument of responseGot, so it decides whether stored
                    // messages are wiped and whether an empty incoming country hash is left empty.
                    String lang = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en");
                    if (lang.equals("en")) {
                        responseGot(response.body(), shouldReported);
                        notifyListener(true);
                    } else {
                        try {
                            // Other locales hand the untranslated body to the event bus and report
                            // false here. An IllegalStateException from posting is printed and
                            // does not stop the notification.
                            EventBus.getDefault().postSticky(new NoTranslatedAppData(response.body(), shouldReported));
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        notifyListener(false);
                    }
                } else {
                    // A non-2xx response and a network failure are handled the same way: the
                    // update is stopped and false is reported.
                    TravelOracleApplication.getInstance().stopContentUpdate();
                    notifyListener(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseAppData> call, Throwable t) {
                TravelOracleApplication.getInstance().stopContentUpdate();
                notifyListener(false);
            }
        }, null);
    }

    /**
     * Same login refresh with no listener to call back.
     */
    public void updateConfig(Context context) {
        updateConfig(context, null);
    }

    /**
     * Logs in with null credentials, using the device id, app version, push token and lowercased
     * locale. The device id comes from KEY_DEVICE_ID or, when none is saved, a new random UUID.
     * The new id is saved only after a successful login for an active account, so a failed attempt
     * generates a different UUID next time.
     */
    public void updateConfig(Context context, OnLoginUpdatedListener listener) {
        String savedDeviceId = SharedPrefUtil.readPreferences(context, "KEY_DEVICE_ID", null);
        String deviceId = savedDeviceId == null ? UUID.randomUUID().toString() : savedDeviceId;

        // Lowercasing with Locale.ENGLISH keeps the result independent of the device's default
        // locale, which can change letter case rules, for example for the Turkish dotted I.
        String loc = ContextKt.getCurrentLocale(context).toLowerCase(Locale.ENGLISH);

        new TravelRestClient().login(null, null, deviceId, Utils.getMobileAppVersion(context),
                SharedPrefUtil.readPreferences(context, "KEY_PUSH_NOTIFICATION_TOKEN", null), null, loc,
                new Callback<LoginResponseDao>() {
                    @Override
                    public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                        // A non-2xx response or a null body ends the callback with no listener
                        // call; only a body or onFailure reaches onUpdated.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccess()) {
                                // An inactive account records KEY_NO_ACCESS as "TRUE" and triggers
                                // noAccess; an active one saves the login data and keeps the
                                // device id.
                                if (!response.body().isActive()) {
                                    SharedPrefUtil.savePreferences(context, "KEY_NO_ACCESS", "TRUE");
                                    TravelOracleApplication.getInstance().noAccess();
                                } else {
                                    AuthUtils.getInstance().saveLoginData(context, response.body(), true);
                                    SharedPrefUtil.savePreferences(context, "KEY_DEVICE_ID", deviceId);
                                }
                            }
                            // This check runs whether or not isSuccess was true, so an
                            // invalid-credentials message flags a relogin either way.
                            if (response.body().getMessage() != null && response.body().getMessage().equals("You have entered an invalid username or password")) {
                                SharedPrefUtil.savePreferences(context, "KEY_IS_NEED_TO_RELOGIN", "TRUE");
                                TravelOracleApplication.getInstance().shouldConfirmAuth();
                            }
                            // shouldUpdateToken runs before onUpdated, so the listener learns
                            // about the stale token before the completion call.
                            if (!response.body().getTokenValid() && listener != null) {
                                listener.shouldUpdateToken();
                            }
                            if (listener != null) {
                                listener.onUpdated();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                        if (listener != null) {
                            listener.onUpdated();
                        }
                    }
                });
    }

    /**
     * Subscribes with an empty success handler, because the work and the stopContentUpdate call
     * happen inside saveDataInDbAndContinue. An error here is printed and also stops the update.
     */
    public void responseGot(ResponseAppData result, boolean isFullUpdate) {
        saveDataInDbAndContinue(result, isFullUpdate)
                .observeOn(Schedulers.newThread())
                .subscribe(isUpdated -> {

                }, t -> {
                    t.printStackTrace();
                    TravelOracleApplication.getInstance().stopContentUpdate();
                });
    }

    /**
     * Wraps updateOrSaveinDb and calls stopContentUpdate on both its success and its error path.
     * An inner emission of false, as for an empty database, still produces true here, and an inner
     * error becomes false instead of an error.
     */
    private Observable<Boolean> saveDataInDbAndContinue(ResponseAppData result, boolean isFullUpdate) {
        return Observable.create(emitter ->
                updateOrSaveinDb(result, isFullUpdate)
                        .observeOn(Schedulers.newThread())
                        .subscribe(isUpdated -> {
                            TravelOracleApplication.getInstance().stopContentUpdate();
                            emitter.onNext(true);
                            emitter.onComplete();
                        }, t -> {
                            t.printStackTrace();
                            TravelOracleApplication.getInstance().stopContentUpdate();
                            emitter.onNext(false);
                            emitter.onComplete();
                        }));
    }


    /**
     * Replaces one country inside a single synchronous transaction on the subscribing thread. The
     * isWatched argument applies only when no country with the same IsoCode is stored. restoreHash
     * decides whether an empty incoming hash may overwrite the stored one.
     */
    public Observable<Boolean> setCountry(ResponseCountryDao countryDao, Gson gson, boolean restoreHash, boolean isWatched) {
        return Observable.create(emitter -> {
            Realm realm = Utils.createRealmDefaultInstance(getApplicationContext());
            realm.executeTransaction(realmBack -> {
                boolean isWatchedValue = isWatched;
                ResponseCountryDao responseCountryDao = ResponseCountryDaoExtKt.updateIds(countryDao);

                // The case-insensitive match treats "de" and "DE" as the same country, so a change
                // in code case does not leave a duplicate row.
                RealmResults<RealmCountryDao> existRealmCountry = realmBack
                        .where(RealmCountryDao.class)
                        .equalTo("IsoCode", responseCountryDao.getIsoCode(), Case.INSENSITIVE)
                        .findAll();

                boolean isNeedSync = false;
                Long watchTime = 0L;
                // Watched flag, sync flag, watch time and hash are taken from the first match,
                // before any row is deleted.
                if (existRealmCountry.size() > 0) {
                    isWatchedValue = existRealmCountry.get(0).isWatched();
                    isNeedSync = existRealmCountry.get(0).getNotSyncronized();
                    watchTime = existRealmCountry.get(0).getWatchTime();
                    String existHash = existRealmCountry.get(0).getHash();

                    // Child rows are deleted by hand first, since deleting only the country row
                    // would leave its categories, disease categories, briefs and reports behind.
                    deleteCascadeCountry(existRealmCountry);

                    // Example: incoming hash "" with stored "abc" and restoreHash false keeps
                    // "abc"; with restoreHash true the empty hash stays. updateOrSaveinDb passes
                    // its isFullUpdate flag as restoreHash.
                    if ((responseCountryDao.getHash() == null || responseCountryDao.getHash().isEmpty()) && existHash != null && !restoreHash) {
                        responseCountryDao.setHash(existHash);
                    }
                }
                existRealmCountry.deleteAllFromRealm();

                // Each category, direct subcategory, medical brief and world report gets a fresh
                // UUID before serialization, so every recreated child row carries its own id.
                setIdsForCategoriesInCountry(responseCountryDao);

                try {
                    // If Realm rejects the JSON with an IllegalArgumentException, the country is
                    // logged and skipped, and the deletions above still commit with the
                    // transaction.
                    RealmCountryDao realmCountryDao = realmBack.createObjectFromJson(RealmCountryDao.class, gson.toJson(responseCountryDao));

                    // Alerts whose CountryCode matches are relinked to the new object, because the
                    // country row they pointed to was deleted.
                    RealmResults<RealmAlertDao> alerts = realmBack
                            .where(RealmAlertDao.class)
                            .equalTo("CountryCode", responseCountryDao.getIsoCode(), Case.INSENSITIVE)
                            .findAll();

                    if (alerts != null && alerts.size() > 0) {
                        for (int j = 0; j < alerts.size(); j++) {
                            alerts.get(j).setAlertCountry(realmCountryDao);
                        }
                    }

                    // The values kept from the old row are restored on the new one, so a refresh
                    // does not clear the user's watch or sync state.
                    realmCountryDao.setWatched(isWatchedValue);
                    realmCountryDao.setWatchTime(watchTime);
                    realmCountryDao.setNotSyncronized(isNeedSync);

                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    Log.e("RealmCountryDao", String.valueOf(responseCountryDao));
                }
            });
            // true is emitted and the listener notified even when the JSON step above was skipped.
            realm.close();
            emitter.onNext(true);
            notifyListener(true);
            emitter.onComplete();
        });
    }

    private Observable<Boolean> updateOrSaveinDb(ResponseAppData responseAppData, boolean isFullUpdate) {
        return Observable.create(emitter -> {
            Type realmStringType = new TypeToken<RealmList<RealmString>>() {
            }.getType();
            // The exclusion skips fields declared on RealmObject itself, leaving only the model's
            // own fields in the JSON. The adapter reads a JSON string array such as ["a","b"] into
            // a RealmList holding two RealmString objects, and its write method outputs nothing.
            // getGson builds the same configuration.
            Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return (f.getDeclaringClass() == RealmObject.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).registerTypeAdapter(realmStringType, new TypeAdapter<RealmList<RealmString>>() {

                @Override
                public void write(JsonWriter out, RealmList<RealmString> value) {
                    //  Ignoring this one, we will never write List<String>
                }

                @Override
                public RealmList<RealmString> read(JsonReader in) throws IOException {
                    RealmList<RealmString> list = new RealmList<>();
                    in.beginArray();

                    while (in.hasNext()) {
                        list.add(new RealmString(in.nextString()));
                    }

                    in.endArray();

                    return list;
                }
            }).create();

            Realm realm = Utils.createRealmDefaultInstance(getApplicationContext());
            // A full update wipes every stored message in its own asynchronous transaction before
            // the new data is written.
            if (isFullUpdate) {
                realm.executeTransactionAsync(realmBack -> {
                    RealmResults<RealmMessageDao> realmMessages = realmBack
                            .where(RealmMessageDao.class)
                            .findAll();
                    realmMessages.deleteAllFromRealm();
                });
            }

            if (responseAppData != null) {

                // shouldCountryUpdate saves the current time whenever it returns true, so this
                // pass starts the 1800-second window even when the response holds no countries.
                if (shouldCountryUpdate()) {
                    if (responseAppData.getCountries() != null && responseAppData.getCountries().size() > 0) {
                        // The country list is saved through AuthUtils before the per-country
                        // database writes start.
                        AuthUtils.getInstance().saveCountries(responseAppData.getCountries(), TravelOracleApplication.getAppContext());
                        Iterator<ResponseCountryDao> iterator = responseAppData.getCountries().iterator();
                        while (iterator.hasNext()) {
                            ResponseCountryDao responseCountryDao = iterator.next();
                            // Each country is written on its own new thread, and this method does
                            // not wait for those writes. isWatched is false, so an already stored
                            // country keeps its own watched flag.
                            setCountry(responseCountryDao, gson, isFullUpdate, false)
                                    .observeOn(Schedulers.newThread())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(isDone -> {
                                    }, t -> t.printStackTrace());
                        }
                    }
                }

                // For each alert, the read and tagged flags of a stored alert with the same ID are
                // kept, the stored row is deleted, and the alert is recreated from the response.
                if (responseAppData.getAlerts() != null && responseAppData.getAlerts().size() > 0) {
                    Iterator<ResponseAlertDao> responseAlertIterator = responseAppData.getAlerts().iterator();
                    realm.executeTransactionAsync(realmBack -> {
                        RealmResults<RealmMessageDao> realmMessages = realmBack
                                .where(RealmMessageDao.class)
                                .findAll();
                        for (; responseAlertIterator.hasNext(); ) {
                            ResponseAlertDao alertDao = responseAlertIterator.next();

                            boolean isRead = false;
                            boolean isTagged = false;
                            RealmResults<RealmAlertDao> realmAlert = realmBack.where(RealmAlertDao.class).equalTo("ID", alertDao.getID()).findAll();
                            if (realmAlert.size() > 0) {
                                isRead = realmAlert.get(0).isRead();
                                isTagged = realmAlert.get(0).isTagged();
                                realmAlert.deleteAllFromRealm();
                            }

                            Type realmAlertType = new TypeToken<RealmAlertDao>() {
                            }.getType();
                            // The alert is converted by serializing the response object and
                            // parsing the JSON into the Realm type, so fields map by their JSON
                            // names.
                            RealmAlertDao newAlert = gson.fromJson(gson.toJson(alertDao), realmAlertType);

                            if (alertDao.getCountryCode() != null) {
                                RealmCountryDao realmCountry = realmBack.where(RealmCountryDao.class).equalTo("IsoCode", alertDao.getCountryCode(), Case.INSENSITIVE).findFirst();

                                if (realmCountry != null) {
                                    newAlert.setAlertCountry(realmCountry);
                                    // The timestamp is scaled by 1000 for comparison with
                                    // watchTime and divided back for the message. For example,
                                    // 1000 seconds becomes 1,000,000 for the comparison and is
                                    // stored as 1000.
                                    Long placeTimestampForMessage = Utils.getTimestamp(newAlert.getDate()) * 1000L;
                                    // A message is created only for a watched country with a watch
                                    // time set, and only for an alert dated after that watch time.
                                    if (realmCountry.isWatched() && realmCountry.getWatchTime() != null && placeTimestampForMessage > realmCountry.getWatchTime()) {

                                        RealmMessageDao realmMessageDao = new RealmMessageDao();
                                        realmMessageDao.setId(newAlert.getID());
                                        realmMessageDao.setTimestamp(placeTimestampForMessage / 1000L);
                                        realmMessageDao.setFrom(getApplicationContext().getString(R.string.alert));
                                        realmMessageDao.setTitle("");
                                        realmMessageDao.setBody(newAlert.getMessageText());
                                        realmMessageDao.setIs_status_request(false);
                                        // The read flag comes from the incoming alert, because the
                                        // preserved flag is applied to newAlert only further down.
                                        realmMessageDao.setIs_read(newAlert.isRead());
                                        realmMessageDao.setAcknowledged_action("");
                                        realmMessageDao.setAssist_action("");
                                        realmMessageDao.setOk_action("");
                                        realmMessageDao.setType("");

                                        // realmMessages is queried at the start of the
                                        // transaction, and a message whose id matches has its body
                                        // and title refreshed instead of being inserted again.
                                        if (!isContains(realmMessages, realmMessageDao)) {
                                            realmBack.copyToRealm(realmMessageDao);
                                        }

                                    }
                                }
                            }

                            newAlert.setTagged(isTagged);
                            newAlert.setRead(isRead);
                            // An alert without a country code is still stored; the code only logs
                            // it.
                            if(newAlert.getCountryCode() == null || newAlert.getCountryCode().isEmpty()) {
                                Log.d("SplashDownload", "EMPTY COUNTRY ALERT " + newAlert.getID());
                            }
                            realmBack.copyToRealm(newAlert);
                        }
                    });
                }


                // Advices replace all stored articles and advices. Each advice and its top-level
                // articles get fresh UUIDs, and setNestedArticleIds does the same for deeper
                // levels before the JSON write.
                if (responseAppData.getAdvices() != null && responseAppData.getAdvices().size() > 0) {

                    realm.executeTransactionAsync(realmBack -> {
                        RealmResults<RealmArticleDao> realmArticles = realmBack
                                .where(RealmArticleDao.class)
                                .findAll();
                        realmArticles.deleteAllFromRealm();
                        RealmResults<RealmAdviceDao> realmAdvices = realmBack
                                .where(RealmAdviceDao.class)
                                .findAll();
                        realmAdvices.deleteAllFromRealm();

                        for (ResponseAdviceDao responseAdviceDao : responseAppData.getAdvices()) {
                            responseAdviceDao.setId(UUID.randomUUID().toString());

                            if (responseAdviceDao.getArticles() != null && responseAdviceDao.getArticles().size() > 0) {
                                for (int i = 0; i < responseAdviceDao.getArticles().size(); i++) {
                                    responseAdviceDao.getArticles().get(i).setId(UUID.randomUUID().toString());
                                    setNestedArticleIds(responseAdviceDao.getArticles().get(i).getArticles());
                                }
                            }

                            realmBack.createOrUpdateObjectFromJson(RealmAdviceDao.class, gson.toJson(responseAdviceDao));
                        }
                    });
                }

                // The disease list replaces every stored disease row in one transaction, but only
                // when the response holds at least one disease.
                if (responseAppData.getDiseases() != null && responseAppData.getDiseases().size() > 0) {
                    realm.executeTransactionAsync(realmBack -> {
                        realmBack.delete(RealmDiseaseDao.class);
                        realmBack.createOrUpdateAllFromJson(RealmDiseaseDao.class, gson.toJson(responseAppData.getDiseases()));
                    });
                }
                // true is emitted whichever sections carried data, since the transactions above
                // are only scheduled, not awaited.
                realm.close();
                emitter.onNext(true);
            } else {
                // With no response data, the result depends only on whether the database already
                // holds any objects.
                if (!realm.isEmpty()) {
                    //if failed on server but there are data in database - show this data
                    realm.close();
                    emitter.onNext(true);
                } else {
                    //if failed on server and DB is empty
                    realm.close();
                    emitter.onNext(false);
                }
            }
            // The listener receives true on both branches, even when false was emitted.
            emitter.onComplete();
            notifyListener(true);
        });
    }

    /**
     * A successful response is translated into the saved locale, "en" by default, and the result
     * goes to callback; that path does not notify the listener. An HTTP error or a failure calls
     * error and reports false.
     */
    public void getCountry(String id, String language, CountryCallback callback, CountryErrorCallback error) {
        travelRestClient.getCountryData(id, language, new Callback<ResponseCountryDao>() {
            @Override
            public void onResponse(Call<ResponseCountryDao> call, Response<ResponseCountryDao> response) {
                if (response.isSuccessful()) {
                    Context context = TravelOracleApplication.getAppContext();
                    String lang = SharedPrefUtil.readPreferences(context, "KEY_CURRENT_LOCALE", "en");
                    new Translator().translate(lang, response.body(), context, (responseCountryDao) -> {
                        callback.apply(responseCountryDao);

                        return null;
                    });

                } else {
                    error.apply();
                    notifyListener(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseCountryDao> call, Throwable t) {
                error.apply();
                notifyListener(false);
            }
        }, null);
    }

    /**
     * Builds a new Gson on each call, configured the same way as the one in updateOrSaveinDb, so
     * its output matches what the database writes expect.
     */
    public Gson getGson() {
        Type realmStringType = new TypeToken<RealmList<RealmString>>() {
        }.getType();
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getDeclaringClass() == RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).registerTypeAdapter(realmStringType, new TypeAdapter<RealmList<RealmString>>() {

            @Override
            public void write(JsonWriter out, RealmList<RealmString> value) {
                //  Ignoring this one, we will never write List<String>
            }

            @Override
            public RealmList<RealmString> read(JsonReader in) throws IOException {
                RealmList<RealmString> list = new RealmList<>();
                in.beginArray();


                while (in.hasNext()) {
                    list.add(new RealmString(in.nextString()));
                }

                in.endArray();

                return list;
            }
        }).create();
        return gson;
    }

    private void checkTTSettings() {
        String token = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        travelRestClient.getTTSettings(token, new Callback<SettingsResponseDao>() {
            @Override
            public void onResponse(Call<SettingsResponseDao> call, Response<SettingsResponseDao> response) {
                response.body().getDeviceToken();
            }

            @Override
            public void onFailure(Call<SettingsResponseDao> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Linear scan by id that stops at the first match. A match also copies the body and title into
     * the stored message, so callers must be inside a write transaction.
     */
    public static boolean isContains(RealmResults<RealmMessageDao> realmMessages, RealmMessageDao realmMessageDao) {
        for (RealmMessageDao realmMessage : realmMessages) {
            if (realmMessage.getId().equals(realmMessageDao.getId())) {
                realmMessage.setBody(realmMessageDao.getBody());
                realmMessage.setTitle(realmMessageDao.getTitle());
                return true;
            }
        }
        return false;
    }

    /**
     * Every Realm instance and preference read in this class goes through the application context.
     */
    private Context getApplicationContext() {
        return TravelOracleApplication.getAppContext();
    }

    /**
     * Assigns ids to two category levels only: categories and their direct subcategories. Deeper
     * subcategories keep whatever id the response gave them. Medical briefs and world reports each
     * get an id as well.
     */
    private void setIdsForCategoriesInCountry(ResponseCountryDao responseCountryDao) {
        if (responseCountryDao.getCategories() != null) {
            for (ResponseCategoryDao catDao : responseCountryDao.getCategories()) {
                catDao.setId(UUID.randomUUID().toString());

                if (catDao.getSubCategories() != null && catDao.getSubCategories().size() > 0) {
                    for (ResponseCategoryDao subCatDao : catDao.getSubCategories()) {
                        subCatDao.setId(UUID.randomUUID().toString());
                    }
                }
            }
        }

        if (responseCountryDao.getMedicalBriefs() != null) {
            for (ResponseNameTextDao brief : responseCountryDao.getMedicalBriefs()) {
                brief.setId(UUID.randomUUID().toString());
            }
        }

        if (responseCountryDao.getWorldReports() != null) {
            for (ResponseNameTextDao brief : responseCountryDao.getWorldReports()) {
                brief.setId(UUID.randomUUID().toString());
            }
        }
    }

    /**
     * Recurses depth first and walks each list from its last index down, since deleting an object
     * also removes it from the RealmList that holds it.
     */
    private void deleteSubCat(RealmList<RealmCategoryDao> subCat) {
        for (int k = subCat.size() - 1; k >= 0; k--) {
            RealmCategoryDao subCategory = subCat.get(k);
            if (subCategory.getSubCategories() != null) {
                deleteSubCat(subCategory.getSubCategories());
            }
            subCategory.deleteFromRealm();
        }
    }

    /**
     * For each country: categories with all nested subcategories, disease categories with their
     * disease id entries, medical briefs and world reports are deleted, and then the country.
     * Lists are walked from the end for the same reason as in deleteSubCat. Alerts are left in
     * place.
     */
    private void deleteCascadeCountry(RealmResults<RealmCountryDao> existRealmCountry) {
        for (int i = existRealmCountry.size() - 1; i >= 0; i--) {
            RealmCountryDao realmCountryDao = existRealmCountry.get(i);

            if (realmCountryDao.getCategories() != null && realmCountryDao.getCategories().size() > 0) {
                for (int j = realmCountryDao.getCategories().size() - 1; j >= 0; j--) {
                    //for each category we delete subcategories
                    RealmCategoryDao realmCategoryDao = realmCountryDao.getCategories().get(j);
                    if (realmCategoryDao.getSubCategories() != null && realmCategoryDao.getSubCategories().size() > 0) {
                        deleteSubCat(realmCategoryDao.getSubCategories());
                    }
                    realmCategoryDao.deleteFromRealm();
                }
            }

            if (realmCountryDao.getDiseaseCategories() != null && realmCountryDao.getDiseaseCategories().size() > 0) {
                for (int j = realmCountryDao.getDiseaseCategories().size() - 1; j >= 0; j--) {
                    RealmDiseaseCategoryDao disease = realmCountryDao.getDiseaseCategories().get(j);
                    if (disease.getDiseaseIds() != null && disease.getDiseaseIds().size() > 0) {
                        for (int c = disease.getDiseaseIds().size() - 1; c >= 0; c--) {
                            disease.getDiseaseIds().get(c).deleteFromRealm();
                        }
                    }
                    disease.deleteFromRealm();
                }
            }

            if (realmCountryDao.getMedicalBriefs() != null && realmCountryDao.getMedicalBriefs().size() > 0) {
                for (int j = realmCountryDao.getMedicalBriefs().size() - 1; j >= 0; j--) {
                    RealmNameTextDao brief = realmCountryDao.getMedicalBriefs().get(j);
                    brief.deleteFromRealm();
                }
            }

            if (realmCountryDao.getWorldReports() != null && realmCountryDao.getWorldReports().size() > 0) {
                for (int j = realmCountryDao.getWorldReports().size() - 1; j >= 0; j--) {
                    RealmNameTextDao brief = realmCountryDao.getWorldReports().get(j);
                    brief.deleteFromRealm();
                }
            }

            realmCountryDao.deleteFromRealm();
        }
    }

    /**
     * Stored value is in seconds. Example: stored 1000 and current time 2801 gives 1801 > 1800, so
     * it returns true and stores 2801; at 2800 it returns false. The default "0" forces an update
     * on first use.
     */
    private boolean shouldCountryUpdate() {
        int timestamp = Integer.parseInt(SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_LAST_COUNTRY_UPDATE", "0"));
        long currentTime = System.currentTimeMillis() / 1000L;
        if (timestamp == 0 || currentTime - timestamp > 1800) {
            SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_LAST_COUNTRY_UPDATE", String.valueOf(currentTime));
            return true;
        }
        return false;
    }

    /**
     * Rebuilds an IsoCode-to-name map from every stored country and saves it through AuthUtils. If
     * two rows share an IsoCode, the name from the later row overwrites the earlier one in the
     * map.
     */
    public Observable<Boolean> updateCountries() {
        return Observable.create(emitter -> {
            Realm realm = Utils.createRealmDefaultInstance(getApplicationContext());
            realm.executeTransaction(realmBack -> {
                RealmResults<RealmCountryDao> countries = realmBack.where(RealmCountryDao.class).findAll();
                Iterator<RealmCountryDao> iterator = countries.iterator();
                HashMap<String, String> countriesList = new HashMap<>();
                while (iterator.hasNext()) {
                    RealmCountryDao country = iterator.next();
                    countriesList.put(country.getIsoCode(), country.getCountryName());
                }

                AuthUtils.getInstance().saveCountries(countriesList, TravelOracleApplication.getAppContext());
            });

            realm.close();
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /**
     * Articles nested in articles get fresh ids too: the article lists open them by id.
     */
    private static void setNestedArticleIds(List<ResponseArticleDao> articles) {
        // A null list ends the recursion; an empty list simply loops zero times.
        if (articles == null) {
            return;
        }
        // Recurses to any depth, unlike the two-level id assignment in
        // setIdsForCategoriesInCountry.
        for (ResponseArticleDao article : articles) {
            article.setId(UUID.randomUUID().toString());
            setNestedArticleIds(article.getArticles());
        }
    }

    /**
     * Does nothing while no listener is set, so update paths can report results unconditionally.
     */
    private void notifyListener(boolean isUpdated) {
        if (updateContentListener != null) updateContentListener.onContentUpdated(isUpdated);
    }

}
