package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.settings.fragments.SettingsFragment;
import com.jalnemex.traveloracle.ui.main.settings.updateEmail.UpdateEmailActivity;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

/** Job 17: the settings screen and the screens it opens. */
public class SettingsTest extends AppTestBase {

    private static final String ANNA = "anna.traveller@example.com";
    private static final String DAVID = "david.new@example.com";

    @Test
    public void settingsFromHomeTakeEffect() {
        HomeActivity home = reachHome(DAVID, "Secret123");
        storePrefs("sosPIN", "1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        locationOn();
        home.findViewById(R.id.settings_icon).performClick();
        waitUntil("the PIN dialog", () -> dialogWithText(app.getString(R.string.please_enter_pin)) != null);
        enterPin("1234");
        ActivityController<SettingsActivity> controller = followController(SettingsActivity.class);
        SettingsActivity settings = controller.get();
        View page = fragment(settings, SettingsFragment.class).getView();

        type(page, R.id.detail_first_name, "Dave");
        type(page, R.id.detail_mobile, "7700900777");
        // David has no mayday contact on the server, so he may give one here.
        type(page, R.id.name_emergency, "Mary New");
        type(page, R.id.email_emergency, "mary.new@example.com");
        page.findViewById(R.id.switch_lock).performClick();
        // With background location granted the GPS option is on; audio asks for its permissions.
        page.findViewById(R.id.switch_audio).performClick();
        answerPermissions(settings, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.location_tracking_value).performClick();
        pick("Always");
        page.findViewById(R.id.work_location_tracking_container).performClick();
        pick("Berlin office");
        page.findViewById(R.id.home_country_tracking_container).performClick();
        pick("France");

        settings.onBackPressed();
        waitUntil("the details saved", settings::isFinishing);
        controller.pause().stop().destroy();
        synchronized (BackendStub.state()) {
            JsonObject david = user(DAVID);
            assertEquals("Dave", david.get("FirstName").getAsString());
            assertEquals("+447700900777", david.get("PhoneNumber").getAsString());
            assertEquals(2, david.get("WorkLocationId").getAsInt());
            assertEquals("FR", david.get("HomeCountryISO").getAsString());
        }
        LoginResponseDao login = AuthUtils.getInstance().getLoginData(app);
        assertEquals("Mary New", login.getMaydayContactName());
        assertEquals("mary.new@example.com", login.getMaydayContactEmailAddress());
        waitUntil("the options stored", () -> "true".equals(pref("sendGPS")) && "true".equals(pref("sendAudio")));
        assertEquals("true", pref("lockProfile"));
        assertEquals("447700900777", pref("userMobile"));
        assertEquals(2, app.getTrackingState());
        assertEquals(2, Utils.getLocationTrackingServiceStatus(app));
        assertEquals(1, shadowOf(locationManager()).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());
    }

    // --- helpers ---

    /** Checks the permissions the activity asked for last, grants them and hands the answer back. */
    private void answerPermissions(android.app.Activity activity, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(permissions), java.util.Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        activity.onRequestPermissionsResult(request.requestCode, permissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location services on, with the network provider the background tracking asks. */
    private static void locationOn() {
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) TravelOracleApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    /** As follow, but hands back the controller so that the test can take the activity through its end. */
    private <T extends android.app.Activity> ActivityController<T> followController(Class<T> activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(activity.getSimpleName(), () -> {
            Intent next = nextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName()))
                started.set(next);
            return started.get() != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(activity, started.get()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void storePrefs(String... keyValues) {
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        store.executeTransaction(realm -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                RealmPreferenceDao pref = new RealmPreferenceDao();
                pref.setKey(keyValues[i]);
                pref.setValue(keyValues[i + 1]);
                realm.copyToRealm(pref);
            }
        });
        store.close();
    }

    private String pref(String key) {
        Realm store = Realm.getInstance(app.getCurrentUserRealmConfig());
        try {
            RealmPreferenceDao pref = store.where(RealmPreferenceDao.class).equalTo("Key", key).findFirst();
            return pref == null ? null : pref.getValue();
        } finally {
            store.close();
        }
    }

    /** The latest dialog when it is showing and holds the text. */
    private static Dialog dialogWithText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && BrandLinksTest.hasText(dialog.getWindow().getDecorView(), text) ? dialog : null;
    }

    private static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the selector list shown last. */
    private static void pick(String text) {
        AtomicReference<View> row = new AtomicReference<>();
        waitUntil("the row " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog == null ? null : find(dialog.getWindow().getDecorView(), RecyclerView.class);
            row.set(list == null ? null : BrandLinksTest.rowWithText(list, text));
            return row.get() != null;
        });
        row.get().findViewById(R.id.text_dialog_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static TextInputField field(View root, int id) {
        return (TextInputField) root.findViewById(id);
    }

    private static void type(View root, int id, String text) {
        field(root, id).getEditText().setText(text);
    }

    private static JsonObject user(String email) {
        return LoginSignupPasswordTest.user(email);
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
