/*
 * Drives each login gate end to end. The backend's state is changed first: sessions dropped, a
 * company's MinVersion raised or a user made inactive. The app is then started or refreshed, and
 * the test follows the gate activity it opens and checks the stored flags afterwards.
 * forceUpdateVersionRule instead calls AuthUtils.saveLoginData directly to pin down the version
 * rule. The typing, clicking and dialog helpers come from LoginSignupPasswordTest.
 */
package com.jalnemex.traveloracle;

import static com.jalnemex.traveloracle.LoginSignupPasswordTest.click;
import static com.jalnemex.traveloracle.LoginSignupPasswordTest.nextDialog;
import static com.jalnemex.traveloracle.LoginSignupPasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.auth.ConfirmAuthActivity;
import com.jalnemex.traveloracle.ui.auth.ForceUpdateActivity;
import com.jalnemex.traveloracle.ui.auth.NoAccessActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;

import backendstub.BackendStub;
import io.realm.Realm;

/** The re-login, force-update and no-access gates, from the screens they interrupt. */
public class AuthGatesTest extends AppTestBase {

    @Test
    public void reloginGateInterruptsHomeAndLoggingInAgainReturns() {
        View confirm = reloginGateFromHome();
        // The password field is not visible at once, so the test waits for it before typing.
        waitUntil("the password field", () -> confirm.findViewById(R.id.password_edit).getVisibility() == View.VISIBLE);
        type(confirm, R.id.password_edit, "Travel2024!");
        click(confirm, R.id.loginButton);
        follow(SplashDownloadActivity.class);
        // Logging in again stores the relogin flag as FALSE rather than removing the key.
        assertEquals("FALSE", SharedPrefUtil.readPreferences(app, "KEY_IS_NEED_TO_RELOGIN", null));
    }

    @Test
    public void useAnotherAccountWipesTheUserDataAndReturnsToWelcome() {
        View confirm = reloginGateFromHome();
        // The click opens a confirmation dialog, and its positive button must be pressed before
        // anything is wiped.
        confirm.findViewById(R.id.relogin_textview).performClick();
        ((AlertDialog) nextDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(WelcomeActivity.class);
        assertNull(AuthUtils.getInstance().getLoginData(app));
        assertNull(SharedPrefUtil.readPreferences(app, "KEY_LAST_DATE", null));
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // The Realm wipe is awaited rather than checked once, since it may finish after
        // WelcomeActivity opens.
        waitUntil("the stored alerts to go", () -> realm.where(RealmAlertDao.class).count() == 0);
        realm.close();
    }

    @Test
    public void serverMinVersionAboveTheAppOpensTheForceUpdateScreen() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        // company locks the same state object again, which Java's reentrant monitors allow.
        synchronized (BackendStub.state()) {
            company("TO-1001").addProperty("MinVersion", "2000052");
        }
        // Starting from the launcher, the app reaches ForceUpdateActivity once it has seen the
        // raised MinVersion.
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        ForceUpdateActivity forceUpdate = follow(ForceUpdateActivity.class);
        forceUpdate.findViewById(R.id.force_update_button).performClick();
        // The button's effect is checked through the next intent the app started: a view action on
        // a market URI naming this package.
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** The force-update rule: a new login whose MinVersion is above the app's version code sets the gate. */
    @Test
    public void forceUpdateVersionRule() {
        LoginResponseDao login = storeLogin("anna.traveller@example.com", "Travel2024!");
        assertEquals("FALSE", SharedPrefUtil.readPreferences(app, "KEY_FORCE_UPDATE", null));
        login.setMinVersion("2000052");
        AuthUtils.getInstance().saveLoginData(app, login, false);
        // A higher MinVersion saved as a login that is not new leaves the flag as it was.
        assertEquals("FALSE", SharedPrefUtil.readPreferences(app, "KEY_FORCE_UPDATE", null));
        AuthUtils.getInstance().saveLoginData(app, login, true);
        // The same data saved as a new login sets the flag, since 2000052 is above the app's
        // version code.
        assertEquals("TRUE", SharedPrefUtil.readPreferences(app, "KEY_FORCE_UPDATE", null));
        login.setMinVersion("2000051");
        AuthUtils.getInstance().saveLoginData(app, login, true);
        // Lowering MinVersion to 2000051 clears the flag again, so every new login rewrites it
        // rather than only raising it.
        assertEquals("FALSE", SharedPrefUtil.readPreferences(app, "KEY_FORCE_UPDATE", null));
    }

    @Test
    public void inactiveAccountOpensTheNoAccessScreenAndLogOutReturnsToWelcome() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        synchronized (BackendStub.state()) {
            user("anna.traveller@example.com").addProperty("Active", false);
        }
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        NoAccessActivity noAccess = follow(NoAccessActivity.class);
        assertEquals("TRUE", SharedPrefUtil.readPreferences(app, "KEY_NO_ACCESS", null));
        noAccess.findViewById(R.id.no_access_logout_button).performClick();
        follow(WelcomeActivity.class);
        assertNull(AuthUtils.getInstance().getLoginData(app));
        // The flag only has to be no longer TRUE; both a removed key and another value pass.
        assertFalse("TRUE".equals(SharedPrefUtil.readPreferences(app, "KEY_NO_ACCESS", null)));
    }

    // Helpers

    /** Home with the content stored; the backend then ends the session and the next content refresh is denied. */
    private View reloginGateFromHome() {
        reachHome("anna.traveller@example.com", "Travel2024!");
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // Replacing tokens with an empty object leaves the backend knowing no session. The
            // refresh that updateContent starts is therefore denied for the stored token.
            state.add("tokens", new JsonObject());
        }
        app.updateContent();
        return follow(ConfirmAuthActivity.class).findViewById(R.id.container);
    }

    private static JsonObject company(String policyNumber) {
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // A linear search over the seeded companies that returns null when no PolicyNumber
            // matches. The returned object is live state, so callers edit it while holding the
            // lock.
            for (JsonElement e : state.getAsJsonArray("companies"))
                if (e.getAsJsonObject().get("PolicyNumber").getAsString().equals(policyNumber))
                    return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject user(String email) {
        return LoginSignupPasswordTest.user(email);
    }
}
