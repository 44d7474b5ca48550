/*
 * Builds the sign-up form, checks its six fields as the user types, and on a valid submit sends
 * one signup request to the backend. onCreateView routes every field's text changes to
 * onTextChanged, which re-runs validateAllForSignupEnabling to switch the button on or off. The
 * button click runs forceAllValidationAndMessage and then signup. An accepted, active response
 * saves the login data and the device id chosen before the call, then leads to the download
 * screen. In a cobranded app with a stored policy number, fetchCompanySettings runs first, and the
 * user is logged out again if it fails; other network failures hide the progress and show a server
 * error dialog.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.ui.widgets.CustomPasswordText;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.ValidationUtils;
import com.jalnemex.traveloracle.utils.extension.ContextKt;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates an account: e-mail, first and last name, a password that passes the strength rule, and
 * the sign-up code that places the user in a company. A created account is logged in as after
 * LoginFragment's password login.
 */
public class SignupFragment extends BaseFragment implements CustomEditText.TextChangedListener {

    /**
     * The view fields are assigned only in onCreateView and read by the validation and signup
     * methods, so they are null until the view has been created.
     */
    CustomEditText emailEditText;
    CustomEditText firstNameEditText;
    CustomEditText lastNameEditText;
    CustomPasswordText passwordEditText;
    CustomEditText confirmPasswordEditText;
    CustomEditText signupCodeEditText;
    View signupButton;

    /**
     * Fragments are re-created by the framework through a no-argument constructor, so this one
     * must stay public and empty; any arguments would have to travel in a Bundle.
     */
    public SignupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        emailEditText = rootView.findViewById(R.id.signup_email);
        firstNameEditText = rootView.findViewById(R.id.signup_first_name);
        lastNameEditText = rootView.findViewById(R.id.signup_last_name);
        passwordEditText = rootView.findViewById(R.id.signup_password);
        confirmPasswordEditText = rootView.findViewById(R.id.signup_confirm_password);
        signupCodeEditText = rootView.findViewById(R.id.signup_code);
        signupButton = rootView.findViewById(R.id.signup_button);

        emailEditText.setHint(getResources().getString(R.string.email_address));
        firstNameEditText.setHint(getResources().getString(R.string.first_name));
        lastNameEditText.setHint(getResources().getString(R.string.last_name));
        passwordEditText.setHint(getResources().getString(R.string.password));
        confirmPasswordEditText.setHint(getResources().getString(R.string.confirm_password));
        signupCodeEditText.setHint(getResources().getString(R.string.signup_code));

        // The e-mail field gets an e-mail keyboard without suggestions, and the two password
        // variations mask what is typed.
        emailEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // All six fields report to this fragment, so an edit in any one of them re-evaluates the
        // whole form, not just the edited field.
        emailEditText.setTextChangedListener(this);
        firstNameEditText.setTextChangedListener(this);
        lastNameEditText.setTextChangedListener(this);
        passwordEditText.setTextChangedListener(this);
        confirmPasswordEditText.setTextChangedListener(this);
        signupCodeEditText.setTextChangedListener(this);

        // A validator returns null when the text passes and the message to show under the field
        // otherwise; the anonymous classes below keep that convention.
        emailEditText.setTextValidator(new CustomEditText.CustomEditTextValidator() {
            @Override
            public String validate(String string) {
                if (ValidationUtils.isValidEmail(string)) return null;
                else return getResources().getString(R.string.email_not_valid);
            }
        });
        firstNameEditText.setTextValidator(new CustomEditText.FieldNotEmptyValidator());
        lastNameEditText.setTextValidator(new CustomEditText.FieldNotEmptyValidator());
        passwordEditText.setTextValidator(new CustomEditText.PasswordValidator());
        // Reads the password at validation time, so it compares against the current text.
        confirmPasswordEditText.setTextValidator(data -> {
            // The comparison is exact and case-sensitive, so "Journey2024!x" against
            // "journey2024!x" fails.
            if (data.equals(passwordEditText.getText())) {
                return null;
            } else {
                return getResources().getString(R.string.passwords_not_match);
            }
        });
        signupCodeEditText.setTextValidator(new CustomEditText.FieldNotEmptyValidator());

        // The click validates again even though the button is only enabled for a valid form,
        // showing each failing field's message, and calls signup only when all six pass.
        signupButton.setOnClickListener(view -> {
            Utils.hideKeyboard(getActivity());
            if (forceAllValidationAndMessage()) {
                signup();
            }
        });

        // A non-null Bundle means the fragment is being recreated with restored field text.
        if (savedInstanceState != null) {
            // After recreation, validation messages are shown for the restored text.
            forceAllValidationAndMessage();
        }

        // With empty fields at first creation, this leaves the button disabled.
        validateAllForSignupEnabling();

        return rootView;
    }

    /**
     * Called by each CustomEditText after its text changes, so the button state always follows the
     * latest text of all fields.
     */
    @Override
    public void onTextChanged() {
        validateAllForSignupEnabling();
    }

    /**
     * Validates every field, showing each message, and tells whether all passed.
     */
    private boolean forceAllValidationAndMessage() {
        // Each forceValidation stays on the left of && so every field shows its message.
        boolean isValid = emailEditText.forceValidation();
        isValid = firstNameEditText.forceValidation() && isValid;
        isValid = lastNameEditText.forceValidation() && isValid;
        isValid = passwordEditText.forceValidation() && isValid;
        isValid = confirmPasswordEditText.forceValidation() && isValid;
        isValid = signupCodeEditText.forceValidation() && isValid;
        return isValid;
    }

    /**
     * Enables the button once every field is valid. A typed password that fails the rule, or a
     * confirmation that differs, shows its message at once.
     */
    private void validateAllForSignupEnabling() {
        // passwordValid is computed once and used both to enable the button and to choose which
        // message to show.
        boolean passwordValid = passwordEditText.isValid();
        // The two texts are compared directly rather than through the confirmation's validator, so
        // a password edited after the confirmation still counts as a mismatch.
        boolean passwordsMatch = passwordEditText.getText().equals(confirmPasswordEditText.getText());
        boolean isValid = emailEditText.isValid()
                && firstNameEditText.isValid()
                && lastNameEditText.isValid()
                && passwordValid
                && passwordsMatch
                && signupCodeEditText.isValid();

        signupButton.setEnabled(isValid);

        // At most one message is set per call, and a failing non-empty password takes precedence.
        // For example, "journey2024" typed in both fields puts PasswordError under the password,
        // and the mismatch message appears only once the password passes and a non-empty
        // confirmation differs from it.
        if (!passwordValid && !passwordEditText.getText().isEmpty()) {
            passwordEditText.setErrorTextView(CustomEditText.PasswordError);
        } else if (passwordValid && !passwordsMatch && !confirmPasswordEditText.getText().isEmpty()) {
            confirmPasswordEditText.setErrorTextView(getString(R.string.passwords_not_match));
        }
    }

    /**
     * Sends the signup request with the current field texts; the callback decides whether to save
     * a session or show an error.
     */
    private void signup() {
        // Without a connection, nothing is sent and no progress is shown.
        if (!checkInternet()) {
            return;
        }
        showProgress();

        // As at login: the stored device id, or a fresh one that is saved once the account exists.
        String storedDeviceId = SharedPrefUtil.readPreferences(getContext(), "KEY_DEVICE_ID", null);
        // The id is kept in a final local so the callback can store exactly the value that was
        // sent, and only after the account is accepted.
        final String deviceId = storedDeviceId != null ? storedDeviceId : UUID.randomUUID().toString();

        // The push token may be null when none has been stored. The locale is lowercased with
        // English rules, so the case mapping does not depend on the device's default locale.
        new TravelRestClient().signup(emailEditText.getText(), passwordEditText.getText(),
                firstNameEditText.getText(), lastNameEditText.getText(), signupCodeEditText.getText(),
                deviceId, Utils.getMobileAppVersion(getContext()),
                SharedPrefUtil.readPreferences(getContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null),
                ContextKt.getCurrentLocale(requireContext()).toLowerCase(Locale.ENGLISH),
                new Callback<LoginResponseDao>() {
                    @Override
                    public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                        // A non-2xx status or an empty body both end in the generic server error.
                        if (response.isSuccessful() && response.body() != null) {
                            // The active flag is checked before the success flag, so an inactive
                            // account is refused even when success is set, and nothing is saved.
                            if (!response.body().isActive()) {
                                hideProgress();
                                if (response.body().getMessage() != null) {
                                    showServerError(response.body().getMessage());
                                } else {
                                    showServerError();
                                }
                            } else if (response.body().isSuccess()) {
                                // Login data is saved before navigating because
                                // fetchCompanySettings reads the policy number back from
                                // AuthUtils.
                                AuthUtils.getInstance().saveLoginData(getContext(), response.body(), true);
                                SharedPrefUtil.savePreferences(getContext(), "KEY_DEVICE_ID", deviceId);
                                // The progress stays visible here; goToDownloadActivity hides it
                                // on every path.
                                goToDownloadActivityWithCobrandCheck();
                            } else {
                                // For example a taken e-mail: the server's message is shown.
                                hideProgress();
                                if (response.body().getMessage() != null) {
                                    showServerError(response.body().getMessage());
                                } else {
                                    showServerError();
                                }
                            }
                        } else {
                            hideProgress();
                            showServerError();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                        hideProgress();
                        showServerError();
                    }
                });
    }

    /**
     * In a cobranded app, company settings must be fetched before the session is used; otherwise
     * the app goes straight to the download screen.
     */
    protected void goToDownloadActivityWithCobrandCheck() {
        if (CobrandSwissKnife.getInstance().isCobrandApp()) {
            fetchCompanySettings();
        } else {
            goToDownloadActivity();
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the back stack, so Back from the download screen cannot
     * return to the sign-up form.
     */
    protected void goToDownloadActivity() {
        hideProgress();
        startActivityAnimated(SplashDownloadActivity.class, true,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * As after a login: without the company settings the new session is logged out again.
     */
    private void fetchCompanySettings() {
        // The policy number comes from the login data just saved in the signup callback.
        String policyNumber = AuthUtils.getInstance().getLoginData(requireContext()).getPolicyNumber();

        // A null or empty policy number skips the settings request and continues as a plain
        // account.
        if (policyNumber != null && !policyNumber.isEmpty()) {
            new TravelRestClient().getCompanySettings(policyNumber, new Callback<CompanySettings>() {
                @Override
                public void onResponse(Call<CompanySettings> call, Response<CompanySettings> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The application context is used because the fragment may have been
                        // detached while the request ran; isAdded keeps navigation from running on
                        // a detached fragment.
                        CobrandSwissKnife.getInstance().performCobrandOperations(TravelOracleApplication.getWrapeAppContext(), response);
                        if (isAdded()) goToDownloadActivity();
                    } else {
                        // Logging out uses the application context, so the new session is removed
                        // even when the fragment is gone; only the dialog depends on isAdded.
                        AuthUtils.getInstance().logOutUser(TravelOracleApplication.getAppContext());
                        hideProgress();
                        if (isAdded()) showServerError(getString(R.string.string_company_settings_failed_on_login));
                    }
                }

                @Override
                public void onFailure(Call<CompanySettings> call, Throwable t) {
                    AuthUtils.getInstance().logOutUser(TravelOracleApplication.getAppContext());
                    hideProgress();
                    if (isAdded()) showServerError(getString(R.string.string_company_settings_failed_on_login));
                }
            });
        } else {
            goToDownloadActivity();
        }
    }

    /**
     * Every caller in this class passes a non-null message, because the server's message is used
     * only after a null check. "Your account is not active. Please contact…" becomes two lines,
     * while a final period with no space after it is left as it is.
     */
    @Override
    protected void showServerError(String errorMessage) {
        // One sentence per line, as on the login screen.
        super.showServerError(errorMessage.replace(". ", ".\n"));
    }
}
