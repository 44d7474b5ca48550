/*
 * Drives the welcome, login, sign-up, forgot-password and reset-password screens end to end under
 * Robolectric against BackendStub, a local backend whose JSON state the tests read back. Each test
 * starts an activity, types into fields found by id, clicks buttons that must be enabled, and
 * follows the activities each step starts through start, follow and waitUntil from AppTestBase.
 * Assertions check the saved login data, preferences, dialog texts, field messages and the stub's
 * user records. The static helpers are package-visible, so MessagesTest reuses serverMessage.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.auth.ForgotPassActivity;
import com.jalnemex.traveloracle.ui.auth.LoginActivity;
import com.jalnemex.traveloracle.ui.auth.ResetPassActivity;
import com.jalnemex.traveloracle.ui.auth.SignupActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.ValidationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backendstub.BackendStub;

/** From Welcome: log in, sign up, forgot and reset password; the field rules they rest on. */
public class LoginSignupPasswordTest extends AppTestBase {

    /**
     * Password login takes two clicks: the first checks the account and reveals the password
     * field, and the second logs in with the password.
     */
    @Test
    public void passwordLoginOpensTheDownloadScreen() {
        View login = loginScreen();
        type(login, R.id.username_edit, "anna.traveller@example.com");
        click(login, R.id.loginButton);
        waitUntil("the password field", () -> login.findViewById(R.id.password_edit).getVisibility() == View.VISIBLE);
        type(login, R.id.password_edit, "Travel2024!");
        click(login, R.id.loginButton);
        follow(SplashDownloadActivity.class);
        assertEquals("anna.traveller@example.com", AuthUtils.getInstance().getLoginData(app).getEmail());
        // The device id is stored only after a successful login, so its presence shows that the
        // session was completed.
        assertNotNull(SharedPrefUtil.readPreferences(app, "KEY_DEVICE_ID", null));
    }

    /**
     * A company account gets a sign-in dialog instead of the password field; filling the dialog's
     * only edit text and pressing its positive button completes the login.
     */
    @Test
    public void companyAccountSignsInThroughTheCompanyProvider() {
        View login = loginScreen();
        type(login, R.id.username_edit, "carla.engineer@northwind.example");
        click(login, R.id.loginButton);
        Dialog signIn = nextDialog();
        assertEquals(View.GONE, login.findViewById(R.id.password_edit).getVisibility());
        editText(signIn.getWindow().getDecorView()).setText("carla.engineer@northwind.example");
        ((android.app.AlertDialog) signIn).getButton(Dialog.BUTTON_POSITIVE).performClick();
        follow(SplashDownloadActivity.class);
        // The saved policy number shows that the login data came from the company account's record
        // in the stub.
        assertEquals("TO-2002", AuthUtils.getInstance().getLoginData(app).getPolicyNumber());
    }

    /** The account check: password accounts get the password field, other answers keep or reset the first step. */
    @Test
    public void accountCheckSteps() {
        View login = loginScreen();
        View password = login.findViewById(R.id.password_edit);
        assertEquals(View.GONE, password.getVisibility());

        // An unknown address shows the server's message and keeps the form on its first step.
        type(login, R.id.username_edit, "nobody@example.com");
        click(login, R.id.loginButton);
        assertEquals("User not found", serverMessage());
        assertEquals(View.GONE, password.getVisibility());

        type(login, R.id.username_edit, "anna.traveller@example.com");
        click(login, R.id.loginButton);
        waitUntil("the password field", () -> password.getVisibility() == View.VISIBLE);
        // A changed e-mail starts over with the check.
        type(login, R.id.username_edit, "david.new@example.com");
        assertEquals(View.GONE, password.getVisibility());

        type(login, R.id.username_edit, "carla.engineer@northwind.example");
        click(login, R.id.loginButton);
        Dialog signIn = nextDialog();
        // Cancelling the company dialog returns the form to the first step without saving a
        // profile.
        signIn.cancel();
        assertEquals(View.GONE, password.getVisibility());
        assertNull(SharedPrefUtil.readPreferences(app, "AUTH_KEY_PROFILE", null));
    }

    @Test
    public void loginRefusals() {
        View login = loginScreen();
        // The e-mail message appears only after focus leaves the field, while the button is
        // already disabled for the incomplete address.
        EditText email = editText(login.findViewById(R.id.username_edit));
        email.requestFocus();
        email.setText("anna.traveller@");
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
        email.clearFocus();
        assertEquals(app.getString(R.string.email_not_valid), fieldMessage(login, R.id.username_edit));

        type(login, R.id.username_edit, "anna.traveller@example.com");
        click(login, R.id.loginButton);
        waitUntil("the password field", () -> login.findViewById(R.id.password_edit).getVisibility() == View.VISIBLE);
        type(login, R.id.password_edit, "Travel2023!");
        click(login, R.id.loginButton);
        // A wrong password is refused with the server's text, unchanged because it contains no ".
        // ".
        assertEquals("You have entered an invalid username or password", serverMessage());

        type(login, R.id.username_edit, "ben.inactive@example.com");
        click(login, R.id.loginButton);
        waitUntil("the password field", () -> login.findViewById(R.id.password_edit).getVisibility() == View.VISIBLE);
        type(login, R.id.password_edit, "Travel2024!");
        click(login, R.id.loginButton);
        // The newline comes from splitting the server's two sentences at ". ".
        assertEquals("Your account is not active.\nPlease contact your company's travel administrator.",
                serverMessage());
        // An inactive account leaves no profile saved.
        assertNull(SharedPrefUtil.readPreferences(app, "AUTH_KEY_PROFILE", null));
    }

    @Test
    public void signupCreatesTheAccountAndLogsIn() {
        // A valid form with the code TO-1001 creates the user in the stub and logs in under that
        // policy number.
        View signup = signupScreen();
        fillSignup(signup, "eva.new@example.com", "Journey2024!x");
        click(signup, R.id.signup_button);
        follow(SplashDownloadActivity.class);
        assertEquals("TO-1001", AuthUtils.getInstance().getLoginData(app).getPolicyNumber());
        assertEquals("Eva", user("eva.new@example.com").get("FirstName").getAsString());
    }

    @Test
    public void signupRefusals() {
        View signup = signupScreen();
        // A lowercase password without a symbol keeps the button disabled and shows PasswordError
        // under the password, which is the first branch in validateAllForSignupEnabling.
        fillSignup(signup, "eva.new@example.com", "journey2024");
        assertFalse(signup.findViewById(R.id.signup_button).isEnabled());
        assertEquals(CustomEditText.PasswordError, fieldMessage(signup, R.id.signup_password));

        // A strong password against the old confirmation keeps the button disabled, and the
        // mismatch message now shows under the confirmation.
        type(signup, R.id.signup_password, "Journey2024!x");
        assertFalse(signup.findViewById(R.id.signup_button).isEnabled());
        assertEquals(app.getString(R.string.passwords_not_match), fieldMessage(signup, R.id.signup_confirm_password));

        // The form is filled again with matching passwords so the button is enabled; the stub then
        // refuses the taken e-mail.
        fillSignup(signup, "anna.traveller@example.com", "Journey2024!x");
        click(signup, R.id.signup_button);
        assertEquals("An account with this email already exists", serverMessage());

        // With a code the stub does not accept for sign-up, no user is created and no profile is
        // saved.
        type(signup, R.id.signup_email, "eva.new@example.com");
        type(signup, R.id.signup_code, "TO-2002");
        click(signup, R.id.signup_button);
        assertEquals("Sign-up is not open for this company code", serverMessage());
        assertNull(user("eva.new@example.com"));
        assertNull(SharedPrefUtil.readPreferences(app, "AUTH_KEY_PROFILE", null));
    }

    @Test
    public void resetCodeChangesThePassword() {
        // The e-mail typed on the login screen stays in its field, so the later clicks on the same
        // screen log in with it.
        View login = loginScreen();
        type(login, R.id.username_edit, "david.new@example.com");
        click(login, R.id.recover_password_textview);
        View forgot = follow(ForgotPassActivity.class).findViewById(R.id.container);
        type(forgot, R.id.username_edit, "david.new@example.com");
        click(forgot, R.id.forgotButton);
        ResetPassActivity resetActivity = follow(ResetPassActivity.class);
        View reset = resetActivity.findViewById(R.id.container);
        // The reset code is read from the stub, which stands in for the e-mail the user would
        // receive.
        type(reset, R.id.code, BackendStub.lastResetCode("david.new@example.com"));
        type(reset, R.id.new_pass, "NewSecret2024!");
        type(reset, R.id.confirm_pass, "NewSecret2024!");
        click(reset, R.id.forgotButton);
        waitUntil("the reset screen to close", resetActivity::isFinishing);

        // Back on the login screen, the old password is refused and the new one is accepted.
        click(login, R.id.loginButton);
        waitUntil("the password field", () -> login.findViewById(R.id.password_edit).getVisibility() == View.VISIBLE);
        type(login, R.id.password_edit, "Secret123");
        click(login, R.id.loginButton);
        assertEquals("You have entered an invalid username or password", serverMessage());
        type(login, R.id.password_edit, "NewSecret2024!");
        click(login, R.id.loginButton);
        follow(SplashDownloadActivity.class);
    }

    @Test
    public void wrongResetCodeIsRefused() {
        // The forgot screen is started directly; an unknown address shows the server's message and
        // opens no reset screen.
        View forgot = start(ForgotPassActivity.class, new Intent(app, ForgotPassActivity.class)).findViewById(R.id.container);
        type(forgot, R.id.username_edit, "nobody@example.com");
        click(forgot, R.id.forgotButton);
        assertEquals("No account uses this email", serverMessage());
        type(forgot, R.id.username_edit, "david.new@example.com");
        click(forgot, R.id.forgotButton);
        ResetPassActivity resetActivity = follow(ResetPassActivity.class);
        View reset = resetActivity.findViewById(R.id.container);
        String issued = BackendStub.lastResetCode("david.new@example.com");
        // The wrong code is chosen to differ from the issued one: "000001" when "000000" was
        // issued, otherwise "000000".
        type(reset, R.id.code, issued.equals("000000") ? "000001" : "000000");
        type(reset, R.id.new_pass, "NewSecret2024!");
        type(reset, R.id.confirm_pass, "NewSecret2024!");
        click(reset, R.id.forgotButton);
        waitUntil("the code message", () -> fieldMessage(reset, R.id.code) != null);
        assertEquals(app.getString(R.string.code_invalid), fieldMessage(reset, R.id.code));
        assertFalse(resetActivity.isFinishing());
        // A refused code leaves the screen open and the stored password unchanged.
        assertEquals("Secret123", user("david.new@example.com").get("Password").getAsString());
    }

    /** The field rules of the login, sign-up and reset forms. */
    @Test
    public void fieldRules() {
        // Empty, null and domain-less addresses are all rejected.
        assertTrue(ValidationUtils.isValidEmail("anna.berg@example.com"));
        assertFalse(ValidationUtils.isValidEmail(""));
        assertFalse(ValidationUtils.isValidEmail(null));
        assertFalse(ValidationUtils.isValidEmail("anna.berg@"));

        CustomEditText.PasswordValidator password = new CustomEditText.PasswordValidator();
        // A ten-character password with upper case, lower case, a digit and a symbol passes; nine
        // characters, a missing symbol, a missing capital or a space each fail, while sixteen
        // lowercase letters pass.
        assertNull(password.validate("Abcdefgh1!"));
        assertEquals(CustomEditText.PasswordError, password.validate("Abcdefg1!"));
        assertEquals(CustomEditText.PasswordError, password.validate("Abcdefghi1"));
        assertEquals(CustomEditText.PasswordError, password.validate("abcdefgh1!"));
        assertEquals(CustomEditText.PasswordError, password.validate("Abcd efgh1!"));
        assertNull(password.validate("abcdefghijklmnop"));

        CustomEditText.FieldNotEmptyValidator notEmpty = new CustomEditText.FieldNotEmptyValidator();
        assertNull(notEmpty.validate("x"));
        assertEquals(app.getString(R.string.this_field_must_not_be_empty), notEmpty.validate(""));
    }

    // Helpers

    /**
     * The app's preference store and login are held in statics that outlive a test: a fresh store
     * for this test's files, and no login in memory.
     */
    private View loginScreen() {
        // Starts WelcomeActivity and follows its login button; the returned container is the root
        // the form fields are looked up in.
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        welcome.findViewById(R.id.loginButton).performClick();
        return follow(LoginActivity.class).findViewById(R.id.container);
    }

    private View signupScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        welcome.findViewById(R.id.signupButton).performClick();
        return follow(SignupActivity.class).findViewById(R.id.container);
    }

    /**
     * The same password goes into both fields so they match, with fixed names and the sign-up code
     * TO-1001.
     */
    private static void fillSignup(View signup, String email, String password) {
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_first_name, "Eva");
        type(signup, R.id.signup_last_name, "Nilsen");
        type(signup, R.id.signup_password, password);
        type(signup, R.id.signup_confirm_password, password);
        type(signup, R.id.signup_code, "TO-1001");
    }

    /**
     * Sets the text of the first EditText inside the field, which fires the field's text-changed
     * listeners just as typing would.
     */
    static void type(View screen, int id, String text) {
        editText(screen.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener even on a disabled view, so the assertion is what makes a
     * disabled button fail the test.
     */
    static void click(View screen, int id) {
        View button = screen.findViewById(id);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
    }

    /** The message under a form field (CustomEditText, CustomPasswordText), or null when none shows. */
    static String fieldMessage(View screen, int id) {
        // The field's last child is taken as its message view, so a visible message gives its text
        // and a hidden one gives null.
        ViewGroup field = screen.findViewById(id);
        TextView message = (TextView) field.getChildAt(field.getChildCount() - 1);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /** Waits for a dialog (not the progress one) to show. */
    static Dialog nextDialog() {
        // ProgressDialog is excluded because during login or sign-up the progress dialog may be
        // the latest dialog.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a message dialog to show, dismisses it and gives its text. */
    static String serverMessage() {
        Dialog dialog = nextDialog();
        // Dismissing first clears the dialog for the next step; its message view still holds the
        // text that is read afterwards.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static JsonObject user(String email) {
        JsonObject state = BackendStub.state();
        // The stub's state is shared with its server threads, so it is read under its lock. The
        // returned object is the live record, not a copy, and null means no user has that e-mail.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("users"))
                if (e.getAsJsonObject().get("Email").getAsString().equals(email))
                    return e.getAsJsonObject();
        }
        return null;
    }
}
