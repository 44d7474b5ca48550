/*
 * Changes a country's watch state, or an alert's read or tagged state, in Realm first and then
 * reports the change to the backend through TravelRestClient. For watches, the NotSyncronized flag
 * links the steps: watchCountries sets it, a confirmed reply clears it, and updateWatchCountries
 * leaves flagged countries alone when it applies the server's list. Alert changes are sent without
 * checking the reply, and failures are only logged.
 */
package com.jalnemex.traveloracle.utils;

import android.content.Context;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmResults;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Watch, tag and read changes: each is written to the public Realm at once (callers re-read the
 * stored state right after the call) and then sent to the backend.
 */
public class ServerUtils {

    /**
     * Wraps one country in a list; a null country does nothing.
     */
    public static void watchCountry(Context context, Realm realm, RealmCountryDao country, boolean watch) {
        if (country == null) {
            return;
        }
        List<RealmCountryDao> countries = new ArrayList<>();
        countries.add(country);
        watchCountries(context, realm, countries, watch);
    }

    /**
     * Countries stay NotSyncronized until the backend confirms the change.
     */
    public static void watchCountries(final Context context, Realm realm, List<RealmCountryDao> countries, final boolean watch) {
        // Only the iso codes are carried into the transactions and the callback, which find the
        // countries again by code.
        final List<String> isoCodes = new ArrayList<>();
        for (RealmCountryDao country : countries) {
            if (country != null) {
                isoCodes.add(country.getIsoCode());
            }
        }
        // Nothing is stored or sent when the list is empty or holds only nulls.
        if (isoCodes.isEmpty()) {
            return;
        }
        // One timestamp for the whole batch, so countries watched together get the same watch
        // time.
        final long now = System.currentTimeMillis();
        realm.executeTransaction(r -> {
            for (String isoCode : isoCodes) {
                RealmCountryDao country = r.where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
                if (country != null) {
                    country.setWatched(watch);
                    // Unwatching keeps the previous watch time.
                    if (watch) {
                        country.setWatchTime(now);
                    }
                    // Flagged so that updateWatchCountries does not overwrite the change before
                    // the server confirms it.
                    country.setNotSyncronized(true);
                }
            }
        });

        new TravelRestClient().watchCountries(isoCodes, watch, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // Only a successful HTTP reply whose body reports success counts as confirmation;
                // in every other case the flag stays set.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Opens its own instance instead of using the caller's realm, which may
                    // already be closed when the reply arrives.
                    Realm syncedRealm = Utils.createRealmDefaultInstance(context);
                    syncedRealm.executeTransactionAsync(r -> {
                        for (String isoCode : isoCodes) {
                            RealmCountryDao country = r.where(RealmCountryDao.class).equalTo("IsoCode", isoCode).findFirst();
                            // Countries toggled again since this request are skipped, so an older
                            // confirmation cannot clear the flag of a newer change. Example: a
                            // watch is sent and then an unwatch; the watch reply finds watched
                            // false and leaves the flag set.
                            if (country != null && country.isWatched() == watch) {
                                country.setNotSyncronized(false);
                            }
                        }
                    });
                    syncedRealm.close();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void markAlertRead(Realm realm, RealmAlertDao alert) {
        if (alert == null) {
            return;
        }
        final String alertId = alert.getID();
        // Looked up again by id inside the transaction; if the row is already gone, the step is
        // skipped.
        realm.executeTransaction(r -> {
            RealmAlertDao stored = r.where(RealmAlertDao.class).equalTo("ID", alertId).findFirst();
            if (stored != null) {
                stored.setRead(true);
            }
        });

        // The reply is ignored, so the local read flag stays true whatever the server answers.
        new TravelRestClient().markAlertRead(alertId, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void tagAlert(Realm realm, final String alertId, final boolean tagged) {
        // A missing row is skipped locally, but the tag is still sent to the backend.
        realm.executeTransaction(r -> {
            RealmAlertDao stored = r.where(RealmAlertDao.class).equalTo("ID", alertId).findFirst();
            if (stored != null) {
                stored.setTagged(tagged);
            }
        });

        new TravelRestClient().tagAlert(alertId, tagged, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Applies the backend's watch list (sent with the login) to the stored countries. Countries with
     * a change not yet confirmed by the backend keep their local state.
     */
    public static void updateWatchCountries(List<String> isoCodes) {
        // Null means no list was sent and stored watches stay untouched; an empty list, by
        // contrast, unwatches every synchronised country.
        if (isoCodes == null) {
            return;
        }
        final Set<String> watched = new HashSet<>();
        for (String isoCode : isoCodes) {
            if (isoCode != null) {
                // Codes are compared in upper case on both sides, so "fr" from the server matches
                // a stored "FR". Locale.ENGLISH keeps the conversion independent of the device
                // language.
                watched.add(isoCode.toUpperCase(Locale.ENGLISH));
            }
        }
        final long now = System.currentTimeMillis();
        Realm realm = Utils.createRealmDefaultInstance(TravelOracleApplication.getAppContext());
        // Runs on a background thread, so the stored countries change after this method has
        // returned.
        realm.executeTransactionAsync(r -> {
            RealmResults<RealmCountryDao> countries = r.where(RealmCountryDao.class).findAll();
            for (RealmCountryDao country : countries) {
                // Countries waiting for confirmation of a local change, and countries without a
                // code, are skipped.
                if (country.getNotSyncronized() || country.getIsoCode() == null) {
                    continue;
                }
                boolean watch = watched.contains(country.getIsoCode().toUpperCase(Locale.ENGLISH));
                // The watch time is set only when a country becomes watched, so a country that was
                // already watched keeps its time.
                if (watch && !country.isWatched()) {
                    country.setWatchTime(now);
                }
                country.setWatched(watch);
            }
        });
        realm.close();
    }
}
