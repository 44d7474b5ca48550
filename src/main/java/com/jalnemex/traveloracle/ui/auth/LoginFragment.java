/*
 * Drives sign-in by one of two routes, chosen per email: a password login against the backend, or
 * an interactive MSAL sign-in whose access token is then sent to the same backend login.
 * hiltiAuthStatus holds the current step: INIT means the email still has to be checked, HILTI
 * means the MSAL route is under way, and NOTHILTI means the password field is shown and used.
 * Pressing login in INIT calls checkIsHilti, whose reply moves the state on, and a later press in
 * NOTHILTI calls loginViaBL. After a successful backend login the user goes to
 * SplashDownloadActivity, first through a company-settings fetch when the app is cobranded. Each
 * state change rebuilds the password field through setupUI.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.IsHiltiResponse;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.utils.HiltiAuthStatus;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.ValidationUtils;
import com.jalnemex.traveloracle.utils.extension.ContextKt;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class LoginFragment extends BaseFragment
                            implements CustomEditText.TextChangedListener {

    private static final String TAG = "LoginFragment";

    CustomEditText usernameEditText;
    CustomEditText passwordEditText;
    View loginButton;
    View forgotPass;

    /**
     * Starts as INIT or NOTHILTI depending on Utils.isTravelOracle; after construction only
     * setHiltiAuthStatus changes it, so the password field's visibility always follows it.
     */
    private HiltiAuthStatus hiltiAuthStatus;

    /* Azure AD Variables */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private IAccount mAccount;

    public LoginFragment() {
        super();
        // The starting state depends on the build: with isTravelOracle the first press checks the
        // email, and otherwise the password field is shown from the start.
        if (Utils.isTravelOracle()) hiltiAuthStatus = HiltiAuthStatus.INIT;
        else hiltiAuthStatus = HiltiAuthStatus.NOTHILTI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Fills the four view fields, which every line below uses.
        ButterKnife.bind(this, rootView);

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityAnimated(ForgotPassActivity.class, false);
            }
        });

        usernameEditText.setHint(getResources().getString(R.string.email_address));
        passwordEditText.setHint(getResources().getString(R.string.password));
        usernameEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Any edit of the email invalidates the previous email check, so the state drops back to
        // its starting value. That clears the password text in every case, and in INIT also hides
        // the field, before the button state is recomputed.
        usernameEditText.setTextChangedListener(() -> {
            if (Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.INIT);
            else setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
            validateAllForLoginEnabling();
        });
        // Password edits only recompute the button state, through onTextChanged.
        passwordEditText.setTextChangedListener(this);

        usernameEditText.setTextValidator(new CustomEditText.CustomEditTextValidator() {
            @Override
            public String validate(String string) {
                // There is no separate empty check here, so empty text simply gets the
                // invalid-email message whenever isValidEmail rejects it.
                if (ValidationUtils.isValidEmail(string)) return null;
                else return getResources().getString(R.string.email_not_valid);
            }
        });

        passwordEditText.setTextValidator(new CustomEditText.CustomEditTextValidator() {
            @Override
            public String validate(String string) {
                // Any non-empty password passes; forceAllValidationAndMessage skips this check in
                // HILTI, where the field is hidden.
                if (!string.isEmpty()) return null;
                else return getResources().getString(R.string.please_enter_password);
            }
        });

        // Branches on the state: INIT checks the email; NOTHILTI with both fields valid logs in
        // with the password; any other case resets to the starting state and checks the email
        // again. For example, in NOTHILTI with an empty password, forceAllValidationAndMessage
        // returns false, so the last branch runs.
        loginButton.setOnClickListener(view -> {
            Utils.hideKeyboard(getActivity());
            if (hiltiAuthStatus == HiltiAuthStatus.INIT) {
                checkIsHilti();
            } else if (hiltiAuthStatus == HiltiAuthStatus.NOTHILTI && forceAllValidationAndMessage()) {
                loginViaBL(usernameEditText.getText(), passwordEditText.getText(), null);
            } else {
                if (Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.INIT);
                else setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                checkIsHilti();
            }
        });

        // Only on recreation from saved state are the validators forced at this point, so a fresh
        // screen opens without error messages.
        if (savedInstanceState != null) {
            forceAllValidationAndMessage();
        }

        // Both calls need the bound views and the current state; setupUI shows or hides the
        // password field for the starting state.
        validateAllForLoginEnabling();
        setupUI();

        // Creating a PublicClientApplication is an asynchronous operation.
        // The onCreated callback will be invoked after it's ready
        // to receive requests (acquireToken, acquiretokenSilent, etc...)
        PublicClientApplication.createSingleAccountPublicClientApplication(getContext(),
                R.raw.auth_config_single_account,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        // Until this callback runs, mSingleAccountApp stays null, and checkIsHilti
                        // then falls back to the starting state instead of signing in.
                        mSingleAccountApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // A failed setup is only logged, which leaves mSingleAccountApp null.
                        displayError(exception);
                    }
                });

        return rootView;
    }

    /**
     * Cobranded apps fetch company settings first, and fetchCompanySettings hides the progress and
     * navigates when its reply arrives. Otherwise SplashDownloadActivity opens as the root of a
     * new task, and the flags clear the back stack so that back does not return to login.
     */
    protected void goToDownloadActivityWithCobrandCheck() {
        if (CobrandSwissKnife.getInstance().isCobrandApp()) {
            // fetch company settings data before cobranding operations
            fetchCompanySettings();
        } else {
            hideProgress();
            startActivityAnimated(SplashDownloadActivity.class, true,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Same navigation as the non-cobrand branch above; it is used after the company settings have
     * been applied.
     */
    protected void goToDownloadActivity() {
        hideProgress();
        startActivityAnimated(SplashDownloadActivity.class, true,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private void fetchCompanySettings() {
        // The policy number comes from the login data that loginViaBL saves just before this call;
        // when it is null or empty, no request is made.
        String policyNumber = AuthUtils.getInstance().getLoginData(requireContext()).getPolicyNumber();

        if (policyNumber != null && !policyNumber.isEmpty()) {
            TravelRestClient client = new TravelRestClient();
            client.getCompanySettings(policyNumber, new Callback<CompanySettings>() {
                @Override
                public void onResponse(Call<CompanySettings> call, Response<CompanySettings> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Applies cobranding with the application context before navigating;
                        // navigation is skipped if the fragment was detached in the meantime.
                        CobrandSwissKnife.getInstance().performCobrandOperations(TravelOracleApplication.getWrapeAppContext(), response);
                        if (isAdded()) goToDownloadActivity();
                    } else {
                        // Without company settings the app is not cobranded, so the user is logged out again
                        AuthUtils.getInstance().logOutUser(TravelOracleApplication.getAppContext());
                        hideProgress();
                        // isAdded guards getString, which needs the fragment to be attached to a
                        // context.
                        if (isAdded()) showServerError(getString(R.string.string_company_settings_failed_on_login));
                    }
                }

                @Override
                public void onFailure(Call<CompanySettings> call, Throwable t) {
                    // Handled like a refused reply: the login saved moments earlier is undone.
                    AuthUtils.getInstance().logOutUser(TravelOracleApplication.getAppContext());
                    hideProgress();
                    if (isAdded()) showServerError(getString(R.string.string_company_settings_failed_on_login));
                }
            });
        }
    }

    @Override
    public void onTextChanged() {
        validateAllForLoginEnabling();
    }

    private boolean forceAllValidationAndMessage() {
        // In HILTI the password field is hidden, so only the email is validated. For example, in
        // NOTHILTI with a valid email and an empty password, the result is false.
        boolean loggingInBifrost = hiltiAuthStatus == HiltiAuthStatus.HILTI;
        // The email check runs before the expression below, so its message appears even when the
        // password check alone would decide the result.
        boolean usernameValid = usernameEditText.forceValidation();
        return (loggingInBifrost || passwordEditText.forceValidation()) && usernameValid;
    }

    private void validateAllForLoginEnabling() {
        // In INIT only the email counts, because the password field stays hidden until the email
        // has been checked; for example, INIT with a valid email enables the button even though
        // the password is empty.
        boolean isInitState = hiltiAuthStatus == HiltiAuthStatus.INIT;
        boolean usernameValid = usernameEditText.isValid();

        if ((isInitState || passwordEditText.isValid()) && usernameValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }


    /**
     * Each state change also runs setupUI, which shows the password field only in NOTHILTI and
     * clears its text.
     */
    public void setHiltiAuthStatus(HiltiAuthStatus hiltiAuthStatus) {
        this.hiltiAuthStatus = hiltiAuthStatus;
        setupUI();
    }

    private void checkIsHilti() {
        // forceValidation comes first, so an invalid email shows its message and neither the
        // connectivity check nor the request happens.
        if (usernameEditText.forceValidation() && checkInternet()) {
            showProgress();
            TravelRestClient client = new TravelRestClient();
            client.checkIsHilti(usernameEditText.getText(), null, new Callback<IsHiltiResponse>() {
                @Override
                public void onResponse(Call<IsHiltiResponse> call, Response<IsHiltiResponse> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply whose body reports no success returns to INIT and shows the
                        // server message when one is present.
                        if (!response.body().isSuccess()) {
                            if (response.body().getMessage() != null) {
                                showServerError(response.body().getMessage());
                            }
                            setHiltiAuthStatus(HiltiAuthStatus.INIT);
                            hideProgress();
                            return;
                        }
                        // The state is set to HILTI before the interactive sign-in, so the
                        // password field is hidden. The progress stays visible until a callback
                        // from getAuthInteractiveCallback hides it or loginViaBL takes over.
                        if (response.body().isHilty()) {
                            setHiltiAuthStatus(HiltiAuthStatus.HILTI);
                            if (mSingleAccountApp == null) {
                                if (Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.INIT);
                                else setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                                hideProgress();
                                return;
                            }

                            mSingleAccountApp.signIn(requireActivity(), null, getScopes(), getAuthInteractiveCallback());
                        } else {
                            // For an email that is not HILTI, this reveals the password field, and
                            // the user then presses login again to reach loginViaBL.
                            setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                            hideProgress();
                        }
                    } else {
                        hideProgress();
                        // Retrofit leaves body() null for unsuccessful replies, so this branch
                        // normally shows the general error.
                        if (response.body() != null && response.body().getMessage() != null) {
                            showServerError(response.body().getMessage());
                        } else {
                            showServerError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsHiltiResponse> call, Throwable t) {
                    showServerError();
                    hideProgress();
                }
            });
        }
    }

    /**
     * Takes either an email and password, or nulls for both together with an MSAL access token;
     * both routes use the same backend login call.
     */
    private void loginViaBL(String email, String password, String token) {
        if (checkInternet()) {
            showProgress();
            String deviceId;
            // get deviceId
            String previousKeyDeviceId = SharedPrefUtil.readPreferences(getContext(), "KEY_DEVICE_ID", null);
            if(previousKeyDeviceId == null) {
                deviceId = UUID.randomUUID().toString();

            } else {
                deviceId = previousKeyDeviceId;
            }

            // The locale string is lower-cased with Locale.ENGLISH, so the result does not depend
            // on the device locale's casing rules.
            String cultureName = ContextKt.getCurrentLocale(requireContext()).toLowerCase(Locale.ENGLISH);

            TravelRestClient client = new TravelRestClient();

            // The push token read from preferences is null when none has been stored.
            client.login(email, password, deviceId, Utils.getMobileAppVersion(getContext()),
                    SharedPrefUtil.readPreferences(getContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null), token, cultureName, new Callback<LoginResponseDao>() {
                        @Override
                        public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // isActive is checked before isSuccess: an inactive account is
                                // refused with its message and the state is left unchanged.
                                if (!response.body().isActive()) {
                                    hideProgress();
                                    if (response.body().getMessage() != null) {
                                        showServerError(response.body().getMessage());
                                    } else {
                                        showServerError();
                                    }
                                } else if (response.body().isSuccess()) {
                                    // The login data must be saved before
                                    // goToDownloadActivityWithCobrandCheck, because
                                    // fetchCompanySettings reads the policy number from it; the
                                    // progress stays visible until navigation or the settings
                                    // reply.
                                    AuthUtils.getInstance().saveLoginData(getContext(), response.body(), true);
                                    SharedPrefUtil.savePreferences(getContext(), "KEY_DEVICE_ID", deviceId);
                                    goToDownloadActivityWithCobrandCheck();
                                } else {
                                    // Outside isTravelOracle builds the state returns to NOTHILTI,
                                    // which clears the password text for a retry; otherwise the
                                    // state is kept.
                                    if (!Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                                    hideProgress();
                                    if (response.body().getMessage() != null) {
                                        showServerError(response.body().getMessage());
                                    } else {
                                        showServerError();
                                    }
                                }
                            } else {
                                // A failed HTTP reply gets the same state handling as a refused
                                // login, but always with the general error.
                                if (!Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                                hideProgress();
                                showServerError();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                            showServerError();
                            hideProgress();
                            // A network failure always returns to INIT, in either build, so the
                            // next press checks the email again.
                            setHiltiAuthStatus(HiltiAuthStatus.INIT);
                        }
                    });
        }
    }

    private void setupUI() {
        boolean isNoHilti = hiltiAuthStatus == HiltiAuthStatus.NOTHILTI;
        // Visible only in NOTHILTI; the text is cleared on every call, including the first one
        // from onCreateView.
        passwordEditText.setVisibility(isNoHilti ? View.VISIBLE : View.GONE);
        passwordEditText.getEditText().setText("");
    }

    private String[] getScopes() {
        // The single scope requested for the interactive sign-in.
        return new String[]{"user.read"};
    }
    /**
     * Builds the callbacks for the interactive sign-in started in checkIsHilti. On success the
     * access token goes to loginViaBL, which shows its own progress; on error or cancel the state
     * resets to its starting value and the progress is hidden.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                /* Successfully got a token, use it to log in at the backend */
                Log.d(TAG, "Successfully authenticated");
                // Only the token is sent here, with null for both email and password.
                loginViaBL(null, null, authenticationResult.getAccessToken());
                /* Update account */
                mAccount = authenticationResult.getAccount();
            }
            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d(TAG, "Authentication failed: " + exception.toString());
                displayError(exception);
                // Both branches are empty, so every MsalException gets the same handling below.
                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL, more info inside MsalError.java */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS, likely config issue */
                }
                if (Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.INIT);
                else setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                hideProgress();
            }
            @Override
            public void onCancel() {
                /* User cancelled the authentication */
                Log.d(TAG, "User cancelled login.");
                if (Utils.isTravelOracle()) setHiltiAuthStatus(HiltiAuthStatus.INIT);
                else setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                hideProgress();

            }
        };
    }

    private void displayError(@NonNull final Exception exception) {
        // Errors passed here are only logged and never shown to the user.
        Log.e(TAG, exception.toString());
    }

    @Override
    protected void showServerError(String errorMessage) {
        // Puts a line break after each sentence ending in ". ", so "Wrong email. Try again."
        // becomes two lines. errorMessage must be non-null, which is why the callers check
        // getMessage for null first.
        super.showServerError(errorMessage.replace(". ", ".\n"));
    }

}
