/*
 * Copies each country's watched flag from the old SQLite database into the public Realm, then
 * deletes the old file on success. startMigration reports success at once when the old file cannot
 * be opened. Otherwise startMigrationAsync opens both stores, walks the countries table, closes
 * them and hands one boolean to the listener on the main thread.
 */
package com.jalnemex.traveloracle.backend.dbMigration;

import android.content.Context;
import android.database.Cursor;

import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmException;

public class DbCountriesMigrationManager {

    private static final String TAG = "DbCountriesMigrate";

    private Context context;
    private RealmConfiguration realmPublicConfig;
    private OldDbHelper oldDbHelper;
    private MigrationCompletedListener listener;

    private Realm realmPublic;

    public static void startMigration(Context context, RealmConfiguration config, MigrationCompletedListener listener) {
        if (OldDbHelper.checkDataBaseExists()) {
            new DbCountriesMigrationManager(context, config, listener).startMigrationAsync();
        } else if (listener != null) {
            listener.onMigrationCompleted(true);
        }
    }
    private DbCountriesMigrationManager(Context context, RealmConfiguration config, final MigrationCompletedListener listener) {
        this.context = context;
        this.realmPublicConfig = config;

        // A null listener is swapped for a no-op, so the error handler below can call it without a
        // check.
        this.listener = listener != null ? listener : new MigrationCompletedListener() {
            @Override
            public void onMigrationCompleted(boolean success) {

            }
        };
    }
    public void startMigrationAsync() {
        // With no subscribeOn, this body runs inside subscribe on the thread that called
        // startMigrationAsync; only the result moves to the main thread.
        Observable<Boolean> observable = Observable.create(emitter -> {
            try {
                initOldDb();
                initRealm();
            } catch (RealmException e) {
                closeOldDb();
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            executeCountriesMigration();
            closeRealm();
            closeOldDb();
            emitter.onNext(true);
            emitter.onComplete();
        });

        // An error thrown in the body goes to the error handler, which tells the listener the
        // migration failed.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            if (result) {
                // The old file is removed only after a true result, so a failed run leaves it for
                // a later attempt; once it is gone, checkDataBaseExists fails and startMigration
                // reports success without doing any work.
                OldDbHelper.deleteOldDb();
            }
            if (listener != null) {
                listener.onMigrationCompleted(result);
            }
        }, (throwable) -> {
            listener.onMigrationCompleted(false);
        });
    }

    // --- Init Old Db and Realm
    private void initOldDb() {
        oldDbHelper = new OldDbHelper(context);
    }
    private void closeOldDb() {
        try {
            oldDbHelper.close();
        } catch (Exception ignored) { }
    }
    private void initRealm() {
        realmPublic = Realm.getInstance(this.realmPublicConfig);
    }
    private void closeRealm() {
        realmPublic.close();
    }

    private void executeCountriesMigration() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.COUNTRIES_TABLE);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {

                do {
                    // Column 2 holds the ISO code matched against IsoCode in Realm, and column 15
                    // is the watched flag; only rows whose flag equals 1 cause a write.
                    final String code = cursor.getString(2);

                    int watched = cursor.getInt(15);
                    if (watched == 1) {
                        // Each watched country is updated in its own synchronous transaction.
                        realmPublic.executeTransaction(r -> {
                            RealmCountryDao country = r.where(RealmCountryDao.class).equalTo("IsoCode", code).findFirst();
                            country.setWatched(true);
                        });

                    }
                } while (cursor.moveToNext());
            }
        }
    }


    public interface MigrationCompletedListener {
        public void onMigrationCompleted(boolean success);
    }
}
