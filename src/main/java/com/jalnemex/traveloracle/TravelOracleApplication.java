/*
 * Sets up process-wide state when the app starts and hands it to the rest of the app through the
 * static instance. onCreate opens the encrypted preferences, builds the course controller, hooks
 * the foreground tracker, resumes background location tracking if it was left on, registers for
 * translated content on the EventBus and starts moving the old database into Realm. The three
 * Realm configurations are built lazily under the instance lock and then reused. Content updates
 * and translations meet in the contentUpdating and translating flags: the end of an update and the
 * model callback both call finishTranslation, and whichever comes first reports completion.
 * Listener notifications go through runOnMain, so screens get them on the main thread.
 */
package com.jalnemex.traveloracle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.jalnemex.traveloracle.backend.dbMigration.DbCountriesMigrationManager;
import com.jalnemex.traveloracle.backend.dbMigration.DbMigrationManager;
import com.jalnemex.traveloracle.backend.dbMigration.OldDbHelper;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmPrivateMigration;
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmPublicMigration;
import com.jalnemex.traveloracle.backend.realmDao.realmMigrations.RealmServiceMigration;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmModules.PrivateDataModule;
import com.jalnemex.traveloracle.backend.realmModules.PublicDataModule;
import com.jalnemex.traveloracle.backend.realmModules.ServiceDataModule;
import com.jalnemex.traveloracle.locationTrackingService.BackgroundLocationManager;
import com.jalnemex.traveloracle.locationTrackingService.LocationTrackingService;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.EncryptedPrefs;
import com.jalnemex.traveloracle.utils.ForegroundListener;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.interfaces.AppStateListener;
import com.jalnemex.traveloracle.utils.translation.LocaleContextWrapper;
import com.jalnemex.traveloracle.utils.translation.LocaleModelManager;
import com.jalnemex.traveloracle.utils.translation.TranslateStatus;
import com.jalnemex.traveloracle.utils.translation.TranslatedAppData;
import com.jalnemex.traveloracle.utils.translation.UpdatingContentState;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The application object: holds the three Realm configurations, the course controller, the
 * location tracking state and the app-state listeners of the visible screens, and keeps the
 * background content update and the offline translation of the content in step.
 */
public class TravelOracleApplication extends Application implements UpdateContent.UpdateContentListener, UpdatingContentState {

    /**
     * Set in onCreate. Static callers that run before the platform creates the Application get
     * null.
     */
    private static TravelOracleApplication instance;
    /**
     * Null before onCreate; TravelRestClient checks for this and falls back to its defaults.
     */
    private static Context appContext;

    private RealmConfiguration realmDefaultConfiguration;
    /**
     * Holds the configuration built for the key in currentUserRealmKey. getCurrentUserRealmConfig
     * rebuilds both when AuthUtils returns a different key.
     */
    private RealmConfiguration currentUserRealmConfig;
    private String currentUserRealmKey;
    /**
     * Built once with the key read at first use. A later key change does not rebuild it.
     */
    private RealmConfiguration realmServiceConfiguration;

    private CourseController courseController;

    /**
     * Below 0 unset, 0 never, 1 while the app is in use, 2 and above also in the background.
     */
    private int trackingState = -1;

    /**
     * Dispatch iterates over a snapshot. A listener that removes itself, or a screen that adds one
     * during a callback, causes no ConcurrentModificationException.
     */
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private ForegroundListener foregroundListener;
    private TranslateStatus translateStatusListener;
    /**
     * Set when a translation finishes while no status listener is attached. The next
     * setTranslateStatusListener delivers it once.
     */
    private boolean translationCompletedPending;

    /**
     * Volatile because the update and translation code write these from their own threads while
     * other threads read them.
     */
    private volatile boolean contentUpdating;
    private volatile boolean translating;
    /**
     * True when the legacy migration found the public realm empty. onContentUpdated checks it
     * again after each successful update.
     */
    private boolean countriesMigrationPending;

    /**
     * Changed only by the lifecycle callbacks, which the platform calls on the main thread, so it
     * needs no lock.
     */
    private int startedActivities;
    /**
     * True between the last screen stopping for a configuration change and its recreated copy
     * starting.
     */
    private boolean changingConfigurations;
    private Handler mainHandler;

    public static TravelOracleApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The application context in the content language the user chose, as the activities get it in
     * attachBaseContext.
     */
    public static Context getWrapeAppContext() {
        // Falls back to "en" when no locale has been stored yet.
        String lang = SharedPrefUtil.readPreferences(appContext, "KEY_CURRENT_LOCALE", "en");
        return LocaleContextWrapper.Companion.wrap(appContext, lang);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Used by runOnMain to move listener calls from background threads onto the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // The encrypted preferences open with the app's context: the first screen reads them in
        // attachBaseContext, before it has a context of its own.
        EncryptedPrefs.Companion.getPrefs(this);

        courseController = new CourseController(this);

        // No screen is started yet; the lifecycle callbacks set it once one is.
        Utils.setIsAppIsWorking(this, false);
        // Activity callbacks only arrive after registration, so this is registered in onCreate,
        // before any screen starts.
        registerActivityLifecycleCallbacks(new ForegroundTracker());

        // Reads the stored state so that a process restart resumes background tracking the user
        // had switched on. The unset -1, 0 and 1 all leave it stopped here.
        trackingState = Utils.getLocationTrackingServiceStatus(this);
        if (trackingState > 1) {
            startBackgroundTracking();
        }

        // Needed for onTranslatedAppData to receive TranslatedAppData events. It is never
        // unregistered, because the Application lives as long as the process.
        EventBus.getDefault().register(this);

        Analytics.removeOld();
        // Returns at once when the old database file no longer exists, so later starts skip the
        // migration.
        startLegacyMigrations();
    }

    // --- Realm ---

    public synchronized RealmConfiguration getRealmDefaultConfiguration() {
        // Lazy initialisation. The method-level lock means two threads calling at first use share
        // one configuration.
        if (realmDefaultConfiguration == null) {
            realmDefaultConfiguration = new RealmConfiguration.Builder()
                    .name("default.realm")
                    .schemaVersion(RealmPublicMigration.SCHEMA_VERSION)
                    .migration(new RealmPublicMigration())
                    .modules(new PublicDataModule())
                    .build();
        }
        return realmDefaultConfiguration;
    }

    /**
     * The private data (preferences, medical entries, documents) is encrypted with the key
     * AuthUtils keeps for the device.
     */
    public synchronized RealmConfiguration getCurrentUserRealmConfig() {
        String key = AuthUtils.getInstance().getOrGenerateEncryptKey(this);
        // Compares the Base64 strings. The same key returns the cached configuration. A different
        // key builds a new configuration for the same file name.
        if (currentUserRealmConfig == null || !key.equals(currentUserRealmKey)) {
            currentUserRealmKey = key;
            // Realm needs the decoded key to be 64 bytes, which is 88 Base64 characters.
            currentUserRealmConfig = new RealmConfiguration.Builder()
                    .encryptionKey(Base64.decode(key, Base64.DEFAULT))
                    .name("RealmPrivate.realm")
                    .schemaVersion(RealmPrivateMigration.SCHEMA_VERSION)
                    .migration(new RealmPrivateMigration())
                    .modules(new PrivateDataModule())
                    .build();
        }
        return currentUserRealmConfig;
    }

    public synchronized RealmConfiguration getRealmServiceConfiguration() {
        if (realmServiceConfiguration == null) {
            String key = AuthUtils.getInstance().getOrGenerateEncryptKey(this);
            realmServiceConfiguration = new RealmConfiguration.Builder()
                    .encryptionKey(Base64.decode(key, Base64.DEFAULT))
                    .name("RealmService.realm")
                    .schemaVersion(RealmServiceMigration.SCHEMA_VERSION)
                    .migration(new RealmServiceMigration())
                    .modules(new ServiceDataModule())
                    .build();
        }
        return realmServiceConfiguration;
    }

    public CourseController getCourseController() {
        return courseController;
    }

    // --- Legacy database ---

    /**
     * Moves the old database into Realm: the private records first, then, once they have moved,
     * the watched countries, whose manager deletes the old file. After a failed first step the old
     * file stays for the next start. The countries can only be marked once the public realm holds
     * them, so that step waits for the first content update when it is still empty.
     */
    private void startLegacyMigrations() {
        if (!OldDbHelper.checkDataBaseExists()) {
            return;
        }
        // The callback receives whether the private records moved. On false the countries step is
        // not started during this run.
        DbMigrationManager.startMigration(this, getCurrentUserRealmConfig(), success -> {
            if (success) {
                startCountriesMigration();
            }
        });
    }

    private void startCountriesMigration() {
        // Realm instances are bound to the thread that opens them, so this one is closed before
        // the method returns.
        Realm realm = Realm.getInstance(getRealmDefaultConfiguration());
        boolean hasCountries = realm.where(RealmCountryDao.class).findFirst() != null;
        realm.close();
        // For example, with an empty public realm findFirst returns null, so the flag becomes true
        // and nothing is migrated until onContentUpdated calls this again. Once a country exists,
        // the flag becomes false and the manager runs.
        countriesMigrationPending = !hasCountries;
        if (hasCountries) {
            // Passes null, so no completion callback is registered.
            DbCountriesMigrationManager.startMigration(this, getRealmDefaultConfiguration(), null);
        }
    }

    // --- Location tracking ---

    public int getTrackingState() {
        return trackingState;
    }

    /**
     * Stores the state where the tracking services read it, and starts or stops the background
     * tracking. Tracking while the app is in use (state 1) is done by InternalLocationTracking.
     */
    public void setTrackingState(int state) {
        // The field is updated first so getTrackingState reflects the change at once. The value is
        // also persisted so onCreate can restore it after a restart.
        trackingState = state;
        Utils.setLocationTrackingServiceStatus(this, state);
        // For example, state 2 starts background tracking, while 1, 0 or -1 stop it.
        if (state > 1) {
            startBackgroundTracking();
        } else {
            stopBackgroundTracking();
        }
    }

    private void startBackgroundTracking() {
        // From Q on, BackgroundLocationManager handles it. On O to P it uses a foreground service,
        // which must call startForeground shortly after starting or the system stops it. Below O
        // it uses a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BackgroundLocationManager.Companion.getInstance(this).startLocationUpdates();
        } else {
            Intent intent = new Intent(this, LocationTrackingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    private void stopBackgroundTracking() {
        // Takes the same branch as startBackgroundTracking, so the mechanism that was started is
        // the one that gets stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BackgroundLocationManager.Companion.getInstance(this).stopLocationUpdates();
        } else {
            stopService(new Intent(this, LocationTrackingService.class));
        }
    }

    // --- App state listeners ---

    public void addListener(AppStateListener listener) {
        // The contains check keeps a screen that registers twice from being notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    public void shouldConfirmAuth() {
        // Called on the main thread, the listeners run before this returns. Called from another
        // thread, they run later on the main thread.
        runOnMain(() -> {
            for (AppStateListener listener : listeners) {
                listener.shouldConfirmAuth();
            }
        });
    }

    public void noAccess() {
        runOnMain(() -> {
            for (AppStateListener listener : listeners) {
                listener.noAccess();
            }
        });
    }

    public void updateState() {
        runOnMain(() -> {
            for (AppStateListener listener : listeners) {
                listener.updateState();
            }
        });
    }

    public void shouldForceUpdate() {
        runOnMain(() -> {
            for (AppStateListener listener : listeners) {
                listener.shouldUpdateApp();
            }
        });
    }

    public void setForegroundListener(ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    // --- Content update and translation ---

    /**
     * New content since the last download. The download screen stores only the country list, so the
     * first update after it, with no alert stored yet, fetches everything.
     */
    public void updateContent() {
        Realm realm = Realm.getInstance(getRealmDefaultConfiguration());
        // No stored alert means only the download screen's country list exists, so updateAlert
        // gets true and fetches everything.
        boolean nothingStored = realm.where(RealmAlertDao.class).count() == 0;
        realm.close();
        new UpdateContent().updateAlert(nothingStored, false);
    }

    @Override
    public void onContentUpdated(boolean isUpdated) {
        // An update that brought nothing new triggers neither the migration check nor a redraw.
        if (isUpdated) {
            // Posted to the main thread, where the flag is read and Realm is opened. The check
            // runs again each time, so the step stays pending while the realm still holds no
            // country.
            runOnMain(() -> {
                if (countriesMigrationPending) {
                    startCountriesMigration();
                }
            });
            updateState();
        }
    }

    @Override
    public void startContentUpdate() {
        contentUpdating = true;
    }

    /**
     * Called once the fetched content is stored, or the update failed. A translation waits for
     * this, since the translated content comes through the same update.
     */
    @Override
    public void stopContentUpdate() {
        // Cleared before finishTranslation, so code reacting to completion sees that no update is
        // running.
        contentUpdating = false;
        finishTranslation();
    }

    @Override
    public boolean isContentUpdating() {
        return contentUpdating;
    }

    /**
     * Gets the translation model of the chosen language and fetches the content again to translate
     * it. The status listener is told when the content is stored.
     */
    public void translateAppContent() {
        // Set before starting, so whichever comes first, this callback or stopContentUpdate,
        // reports completion. The flag turns the second call into a no-op.
        translating = true;
        new LocaleModelManager().startTranslation(getAppContext(), () -> {
            finishTranslation();
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    public void setTranslateStatusListener(TranslateStatus listener) {
        translateStatusListener = listener;
        // For example, a screen recreated during a translation attaches after it finished. The
        // pending flag is set, so the screen gets onCompleteTranslation at once on the calling
        // thread. The flag then clears, so a later listener does not get it again.
        if (translationCompletedPending && listener != null) {
            translationCompletedPending = false;
            listener.onCompleteTranslation();
        }
    }

    public void removeTranslateStatusListener(TranslateStatus listener) {
        // Clears only when the caller is the current listener. An old screen detaching after its
        // replacement attached therefore leaves the replacement in place.
        if (translateStatusListener == listener) {
            translateStatusListener = null;
        }
    }

    private void finishTranslation() {
        if (!translating) {
            return;
        }
        // Cleared before the post, so a second call arriving before the posted block runs returns
        // at the check above.
        translating = false;
        runOnMain(() -> {
            if (translateStatusListener != null) {
                translateStatusListener.onCompleteTranslation();
            } else {
                translationCompletedPending = true;
            }
        });
    }

    /**
     * TranslateService posts the content fetched by UpdateContent once translated; it is stored
     * like untranslated content.
     */
    @Subscribe
    public void onTranslatedAppData(TranslatedAppData event) {
        // Uses the default EventBus thread mode, so this runs on the thread that posted the event.
        // responseGot stores the data together with the event's translate flag.
        new UpdateContent().responseGot(event.getData(), event.isTranslate());
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread to keep notifications in order; from other threads it
        // posts through mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Counts the started screens: the app is in the foreground while at least one is started. A
     * screen recreated for a configuration change does not count as leaving and coming back.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // True only for the first screen started after none were.
            if (startedActivities == 0) {
                // For example, on rotation the old screen stops with isChangingConfigurations
                // true, so the count reaches 0 and the flag is set. The recreated screen then
                // starts, the flag clears, and neither the working state nor the foreground
                // listener changes.
                if (changingConfigurations) {
                    changingConfigurations = false;
                } else {
                    Utils.setIsAppIsWorking(TravelOracleApplication.this, true);
                    if (foregroundListener != null) {
                        foregroundListener.onBecameForeground();
                    }
                }
            }
            // Incremented after the check, so the check sees 0 only for the first screen.
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count at 0 or above even if a stop arrives without a matching
            // start.
            if (startedActivities > 0) {
                startedActivities--;
            }
            // When screen A opens screen B, B starts (1 to 2) before A stops (2 to 1). The count
            // never reaches 0, so the app is not marked as left.
            if (startedActivities == 0) {
                if (activity.isChangingConfigurations()) {
                    changingConfigurations = true;
                } else {
                    Utils.setIsAppIsWorking(TravelOracleApplication.this, false);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
