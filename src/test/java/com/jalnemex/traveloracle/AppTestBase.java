/*
 * Base for end-to-end app tests. Before each test it starts the backend from BackendStub on its
 * default port and resets process-wide state; after each test it stops the backend and clears that
 * state again. Between the two, subclasses drive screens with start, follow and reachHome, while
 * waitUntil idles the main looper until a condition holds. Statics survive from one Robolectric
 * test to the next: Realm's store map, the app's singletons, Glide, EventBus and the lazily made
 * translator. They are reset through reflection by field name, and the test fails if a name no
 * longer exists.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.locationTrackingService.BackgroundLocationManager;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.main.message.filter.FilterMessageListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterAlertListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterCountryListPersistent;
import com.jalnemex.traveloracle.ui.main.travel.filter.FilterMapPersistent;
import com.jalnemex.traveloracle.utils.EncryptedPrefs;
import com.jalnemex.traveloracle.utils.InternalLocationTracking;
import com.jalnemex.traveloracle.utils.translation.TranslationCore;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import backendstub.BackendStub;
import io.realm.Realm;

/** Runs the app as its manifest starts it, against a freshly seeded backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TravelOracleApplication app;

    @Before
    public void startBackend() throws Exception {
        BackendStub.start(BackendStub.DEFAULT_PORT);
        app = TravelOracleApplication.getInstance();
        if (app != null) {
            // Work the earlier test left running may have filled them again since.
            forgetStores();
            forgetSingletons();
            // The encrypted prefs are fetched for this app before the translator, which is rebuilt
            // on the same app.
            EncryptedPrefs.Companion.getPrefs(app);
            newTranslationCore(app);
        }
    }

    /** The translator is one per process, made on the first app's context: each test's app gets its own. */
    protected static void newTranslationCore(TravelOracleApplication app) throws Exception {
        // Reads the backing field of TranslationCore's Kotlin lazy instance and overwrites that
        // lazy object's _value. Later reads of the instance then return a TranslationCore built on
        // this app instead of the first one.
        Field delegate = TranslationCore.class.getDeclaredField("instance$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, new TranslationCore(app));
    }

    /**
     * Each test is a new process for the app: its stores and singletons outlive the app of a test
     * (Robolectric renews Android's state only), so each test leaves them empty.
     */
    @After
    public void stopBackendAndEmptyStores() throws Exception {
        BackendStub.stop();
        forgetStores();
        // The default EventBus is process-wide; if the old app stayed registered, it would keep
        // receiving later tests' events.
        if (EventBus.getDefault().isRegistered(app))
            EventBus.getDefault().unregister(app);
        // Otherwise sticky events would reach the next test's subscribers as soon as they
        // register.
        EventBus.getDefault().removeAllStickyEvents();
        forgetSingletons();
        // Done last, so getInstance no longer hands out this test's app.
        clearStatic(TravelOracleApplication.class, "instance");
    }

    private static void forgetStores() throws Exception {
        // Emptying this static map keeps the next test from finding what an earlier app put there.
        Field stores = Class.forName("io.realm.RealmStore").getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
    }

    private static void forgetSingletons() throws Exception {
        // Each listed class keeps itself in a static field named instance; nulling it drops the
        // object tied to the old app.
        for (Class<?> singleton : new Class<?>[]{AuthUtils.class, CobrandSwissKnife.class, InternalLocationTracking.class,
                FilterAlertListPersistent.class, FilterCountryListPersistent.class, FilterMapPersistent.class,
                FilterMessageListPersistent.class})
            clearStatic(singleton, "instance");
        clearStatic(EncryptedPrefs.class, "encryptedPrefs");
        clearStatic(Glide.class, "glide");
        // Glide's retriever keeps a request manager for the old app in applicationManager. It is
        // cleared after the Glide singleton so neither survives.
        Field glideForApp = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        glideForApp.setAccessible(true);
        glideForApp.set(RequestManagerRetriever.get(), null);
        clearStatic(BackgroundLocationManager.class, "INSTANCE");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so null is passed as the receiver. A missing name throws
        // NoSuchFieldException and fails the test.
        field.set(null, null);
    }

    /**
     * Runs the main looper, moving its clock on by 100 ms a turn, until the condition holds (answers
     * from the backend arrive on it).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The budget is 45 s of real time. Each turn advances the paused main looper by 100 ms and
        // runs what falls due, then checks the condition. It then sleeps 20 ms so backend and
        // worker threads can post more, so looper time runs ahead of real time.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when time runs out; fail throws, ending the test with the awaited
        // condition's name.
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible; idle then runs what those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in on the backend and stores the login as LoginFragment does on success. */
    protected LoginResponseDao storeLogin(String email, String password) {
        AtomicReference<LoginResponseDao> login = new AtomicReference<>();
        // Retrofit delivers the callback on the main looper, so the answer is awaited with
        // waitUntil, which idles that looper.
        new TravelRestClient().login(email, password, "test-device", "1.0", null, null, "en",
                new Callback<LoginResponseDao>() {
                    @Override
                    public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                        login.set(response.body());
                    }

                    @Override
                    public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                        // Thrown while waitUntil idles the looper, so a network failure fails the
                        // test.
                        throw new AssertionError(t);
                    }
                });
        waitUntil("login answer", () -> login.get() != null);
        // The true argument treats this as a new login, the case that forceUpdateVersionRule shows
        // decides the force-update flag. The device id stored next matches the one sent with the
        // login.
        AuthUtils.getInstance().saveLoginData(app, login.get(), true);
        SharedPrefUtil.savePreferences(app, "KEY_DEVICE_ID", "test-device");
        return login.get();
    }

    /** Waits until the app starts an activity of that class, then creates and resumes it from that intent. */
    protected <T extends Activity> T follow(Class<T> activity) {
        return followController(activity).get();
    }

    /** As follow, handing back the controller that takes the screen through its life. */
    protected <T extends Activity> ActivityController<T> followController(Class<T> activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // nextStartedActivity removes each intent it returns, so activities of other classes
        // started while waiting are dropped.
        waitUntil(activity.getSimpleName(), () -> {
            Intent next = nextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName()))
                started.set(next);
            return started.get() != null;
        });
        // The activity is built from the intent the app sent, so it receives the same extras as in
        // the running app.
        ActivityController<T> controller = Robolectric.buildActivity(activity, started.get()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** From the launcher with a stored login through the download screen to Home, with the content stored. */
    protected HomeActivity reachHome(String email, String password) {
        storeLogin(email, password);
        // With a stored login, the launcher leads through SplashDownloadActivity to HomeActivity;
        // the screens are followed in that order.
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        follow(SplashDownloadActivity.class);
        HomeActivity home = follow(HomeActivity.class);
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // Home can appear before the content is in. Waiting for at least one stored alert and no
        // running update means later steps see the full content.
        waitUntil("the content update", () -> realm.where(RealmAlertDao.class).count() > 0 && !app.isContentUpdating());
        realm.close();
        return home;
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
