/*
 * Re-authenticates the user whose e-mail is already stored, either with a password or through an
 * MSAL single-account sign-in, or resets the app so someone else can log in. A HiltiAuthStatus
 * field drives the screen: checkIsHilti asks the backend about the e-mail and moves the status
 * from INIT to HILTI (MSAL sign-in) or NOTHILTI (password field shown), and setupUI and
 * validateAllForLoginEnabling read the status to show the password field and enable the button.
 * Both paths end in loginViaBL, which stores the login data and opens SplashDownloadActivity,
 * fetching company settings first in a cobrand app. The views must be bound in onCreateView before
 * any of this runs.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.IsHiltiResponse;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.utils.Analytics;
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

import io.realm.Realm;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the password field itself through onTextChanged; the username field uses a separate
 * lambda.
 */
public class ConfirmAuthFragment extends BaseFragment implements CustomEditText.TextChangedListener {

    private static final String TAG = LoginFragment.class.getSimpleName();

    // --- UI ---
    CustomEditText usernameEditText;
    CustomEditText passwordEditText;
    View loginButton;
    View forgotPass;
    View useAnotherAccount;

    /**
     * Null until the async createSingleAccountPublicClientApplication callback delivers it, and it
     * stays null if creation fails; checkIsHilti falls back to INIT while it is null.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private IAccount mAccount;

    /**
     * --- other variables ---
     */
    private HiltiAuthStatus hiltiAuthStatus = HiltiAuthStatus.INIT;

    /**
     * The starting status depends on Utils.isTravelOracle(): INIT, where the backend must first
     * classify the e-mail, or NOTHILTI, where password login is used straight away.
     */
    public ConfirmAuthFragment() {
        if (Utils.isTravelOracle()) {
            hiltiAuthStatus = HiltiAuthStatus.INIT;
        } else {
            hiltiAuthStatus = HiltiAuthStatus.NOTHILTI;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must come before every use of the view fields below, which stay null
        // until the generated binder fills them.
        View containerView = inflater.inflate(R.layout.fragment_relogin, container, false);
        ButterKnife.bind(this, containerView);
        forgotPass.setOnClickListener((v) -> startActivityAnimated(ForgotPassActivity.class, false));

        // Resetting wipes local data, so a dialog asks first, and only the positive button goes
        // ahead.
        useAnotherAccount.setOnClickListener((v) -> {
            AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
            alertDialog.setTitle(getString(R.string.are_you_sure_you_want_to_login_or_register_as_another_user));
            alertDialog.setMessage(getString(R.string.this_will_reset_the_application_by_deleting_all_your_settings_profile_and_documents));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.proceed),
                    (dialog, which) -> {
                        dialog.dismiss();
                        useAnotherAccountProceed();
                    });
            alertDialog.show();
        });

        usernameEditText.setHint(getResources().getString(R.string.email_address));
        passwordEditText.setHint(getResources().getString(R.string.password));

        usernameEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Editing the e-mail makes any earlier classification stale, so the status is reset before
        // the button state is recomputed; the reset also clears the password through setupUI.
        usernameEditText.setTextChangedListener(() -> {
            if (Utils.isTravelOracle()) {
                setHiltiAuthStatus(HiltiAuthStatus.INIT);
            } else {
                setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
            }
            validateAllForLoginEnabling();
        });
        passwordEditText.setTextChangedListener(this);
        // Validator contract: null means valid, and a string is the message to show.
        usernameEditText.setTextValidator((text) -> {
            if (ValidationUtils.isValidEmail(text)) {
                return null;
            }
            return getResources().getString(R.string.email_not_valid);
        });


        // The address is locked to the one in the stored login data because this screen only
        // confirms that account; switching users goes through useAnotherAccount.
        usernameEditText.setEnabled(false);
        usernameEditText.getEditText().setEnabled(false);
        String userMail = AuthUtils.getInstance().getLoginData(requireContext()).getEmail();
        usernameEditText.getEditText().setText(userMail);

        passwordEditText.setTextValidator((text) -> {
            if (!text.isEmpty()) {
                return null;
            }
            return getResources().getString(R.string.please_enter_password);
        });

        // On INIT the backend classifies the e-mail, and on NOTHILTI with both fields valid the
        // typed password is sent with no token. Every other case resets the status and runs the
        // check again; this includes HILTI and a NOTHILTI form that fails validation. For example,
        // NOTHILTI with an empty password clears the field again and repeats the check.
        loginButton.setOnClickListener((v) -> {
            Utils.hideKeyboard(getActivity());

            if (hiltiAuthStatus == HiltiAuthStatus.INIT) {
                checkIsHilti();
            } else if (hiltiAuthStatus == HiltiAuthStatus.NOTHILTI && forceAllValidationAndMessage()) {
                loginViaBL(usernameEditText.getText(), passwordEditText.getText(), null);
            } else {

                // reset
                if (Utils.isTravelOracle()) {
                    setHiltiAuthStatus(HiltiAuthStatus.INIT);
                } else {
                    setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                }
                checkIsHilti();
            }
        });

        // After a restore, validation messages are shown again for the restored input.
        if (savedInstanceState != null) {
            forceAllValidationAndMessage();
        }

        // Sets the button's first enabled state before the first check changes the status.
        validateAllForLoginEnabling();

        setupUI();
        // setupUI applies the constructor's status, then the pre-filled e-mail is checked at once.
        // That check can finish before the MSAL app below exists, and a HILTI answer then falls
        // back to INIT.
        checkIsHilti();

        // The MSAL app is built asynchronously from the bundled single-account config; an error is
        // only logged, and mSingleAccountApp stays null.
        PublicClientApplication.createSingleAccountPublicClientApplication(getContext(), R.raw.auth_config_single_account,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        displayError(exception);
                    }
                });
        return containerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flags are stored as the strings TRUE and FALSE. The reset runs straight away,
        // without the dialog, only when both the relogin flag and the force-new-account flag are
        // TRUE.
        if (SharedPrefUtil.readPreferences(requireActivity(), "KEY_IS_NEED_TO_RELOGIN", "FALSE").equals("TRUE")) {
            if (SharedPrefUtil.readPreferences(requireActivity(), "KEY_IS_FORCE_NEW_ACCOUNT", "FALSE").equals("TRUE")) {
                useAnotherAccountProceed();
            }
        }
    }

    /**
     * Cobrand builds need company settings before going on; other builds open the download screen
     * directly. The NEW_TASK and CLEAR_TASK flags passed along ask for the current task to be
     * replaced.
     */
    protected void goToDownloadActivityWithCobrandCheck() {
        if (CobrandSwissKnife.getInstance().isCobrandApp()) {
            fetchCompanySettings();
        } else {
            hideProgress();
            startActivityAnimated(SplashDownloadActivity.class, true,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    protected void goToDownloadActivity() {
        hideProgress();
        startActivityAnimated(SplashDownloadActivity.class, true,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Runs only when the stored login data holds a non-empty policy number. A 2xx response with a
     * body applies the cobrand settings and moves on. Any other response, or a network failure,
     * logs the user out again and shows an error, so the login does not complete without settings.
     */
    private void fetchCompanySettings() {
        String policy = AuthUtils.getInstance().getLoginData(requireContext()).getPolicyNumber();
        if (policy != null && !policy.isEmpty()) {
            new TravelRestClient().getCompanySettings(policy, new Callback<CompanySettings>() {
                @Override
                public void onResponse(Call<CompanySettings> call, Response<CompanySettings> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CobrandSwissKnife.getInstance().performCobrandOperations(TravelOracleApplication.getWrapeAppContext(), response);
                        // Callbacks can arrive after the fragment is detached, so navigation and
                        // getString are guarded by isAdded.
                        if (isAdded()) goToDownloadActivity();
                    } else {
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
        }
    }

    @Override
    public void onTextChanged() {
        validateAllForLoginEnabling();
    }

    /**
     * Forces validation of the fields, showing their messages.
     *
     * @return true if the e-mail is valid and, unless the user is a Hilti user, the password as well
     */
    private boolean forceAllValidationAndMessage() {

        // forceValidation is the left operand so each field is validated and shows its message
        // even after an earlier field failed. For example, an invalid e-mail makes isValid false,
        // yet the password still shows its own message.
        boolean isValid = true;
        isValid = usernameEditText.forceValidation() && isValid;
        // The password field is hidden in HILTI, so it is not validated there.
        if (hiltiAuthStatus != HiltiAuthStatus.HILTI) {
            isValid = passwordEditText.forceValidation() && isValid;
        }

        return isValid;
    }

    /**
     * Unlike forceAllValidationAndMessage, this uses isValid and shows no messages; it only
     * switches the login button on or off.
     */
    private void validateAllForLoginEnabling() {
        boolean isValid = usernameEditText.isValid();

        // In INIT and HILTI no password is asked for, so the e-mail alone enables the button. In
        // NOTHILTI both fields must be valid.
        if (hiltiAuthStatus == HiltiAuthStatus.NOTHILTI) {
            isValid = passwordEditText.isValid() && isValid;
        }

        if (isValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Resets the app for another user. It clears and closes both Realm databases, wipes
     * preferences except the push token, logs out, clears the app's user data and opens
     * WelcomeActivity.
     */
    private void useAnotherAccountProceed() {
        ((BaseActivity) getActivity()).getRealm().executeTransactionAsync(Realm::deleteAll);
        ((BaseActivity) getActivity()).getRealmDefault().executeTransactionAsync(Realm::deleteAll);
        ((BaseActivity) getActivity()).getRealm().close();
        ((BaseActivity) getActivity()).getRealmDefault().close();
        // Runs after the async deleteAll transactions are queued and both Realms are closed.
        Utils.deleteRealm(requireContext());


        // The token is read before the wipe and written back after it, so it is the only
        // preference kept; it is null if none was stored.
        String pushToken = SharedPrefUtil.readPreferences(getActivity(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        SharedPrefUtil.wipe(getActivity());
        SharedPrefUtil.savePreferences(getActivity(), "KEY_PUSH_NOTIFICATION_TOKEN", pushToken);
        // The kept token is also reported as an analytics event.
        Map<String, String> map = new HashMap<>();
        map.put("token", pushToken);
        Analytics.ownEvent("TOKEN_CONFIRM_AUTH", map);
        AuthUtils.getInstance().logOutUser(getActivity());

        // clearApplicationUserData exists only from KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }

        ((BaseActivity) getActivity()).startActivityAnimated(WelcomeActivity.class, true);

    }

    /**
     * Every status change runs setupUI again, which shows or hides the password field and always
     * clears its text.
     */
    public void setHiltiAuthStatus(HiltiAuthStatus hiltiAuthStatus) {
        this.hiltiAuthStatus = hiltiAuthStatus;
        setupUI();
    }

    /**
     * Classifies the e-mail, and does nothing unless the e-mail validates and a connection exists.
     * When the backend reports success, isHilty leads to HILTI and the MSAL interactive sign-in,
     * whose callback later hides the progress. Otherwise the status becomes NOTHILTI, which shows
     * the password field.
     */
    private void checkIsHilti() {
        if (!usernameEditText.forceValidation()) {
            return;
        }

        if (!checkInternet()) {
            return;
        }

        showProgress();
        new TravelRestClient().checkIsHilti(usernameEditText.getText(), null, new Callback<IsHiltiResponse>() {
            @Override
            public void onResponse(Call<IsHiltiResponse> call, Response<IsHiltiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        if (response.body().isHilty()) {
                            setHiltiAuthStatus(HiltiAuthStatus.HILTI);
                            // mSingleAccountApp is null while creation is pending or after it
                            // failed, so the status goes back to INIT and the next tap checks
                            // again.
                            if (mSingleAccountApp == null) {
                                setHiltiAuthStatus(HiltiAuthStatus.INIT);
                                hideProgress();
                            } else
                                mSingleAccountApp.signIn(getActivity(), null, getScopes(), getAuthInteractiveCallback());
                        } else {
                            setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                            hideProgress();
                        }
                    } else {
                        // A "User not found" message is treated as a password account (NOTHILTI).
                        // Any other message is shown and the status reset to INIT, and with no
                        // message the status is left unchanged.
                        if (response.body().getMessage() != null) {
                            if (response.body().getMessage().equals("User not found")) {
                                setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                            } else {
                                showServerError(response.body().getMessage());
                                setHiltiAuthStatus(HiltiAuthStatus.INIT);

                            }
                        }
                        hideProgress();
                    }

                } else {
                    // Retrofit leaves body() null for non-2xx responses, so this branch usually
                    // shows the generic server error.
                    hideProgress();

                    if (response.body() != null && response.body().getMessage() != null) {
                        if (response.body().getMessage().equals("User not found")) {
                            setHiltiAuthStatus(HiltiAuthStatus.NOTHILTI);
                        } else {
                            showServerError(response.body().getMessage());
                        }
                    } else {
                        showServerError();
                    }
                }
            }

            // A network failure leaves the status as it was.
            @Override
            public void onFailure(Call<IsHiltiResponse> call, Throwable t) {
                hideProgress();
                showServerError();
            }
        });
    }

    /**
     * Logs in either with a username and password (token null) or, after MSAL sign-in, with only
     * the access token (username and password null). It also sends a device id, the app version,
     * the push token and the current locale in lower case.
     */
    private void loginViaBL(String username, String password, String token) {
        if (!checkInternet()) {
            return;
        }

        showProgress();

        // The stored device id is reused, and a new UUID is made only when none is stored. The new
        // id is saved only after a successful login, so failed attempts can each send a different
        // id.
        String deviceId = SharedPrefUtil.readPreferences(getContext(), "KEY_DEVICE_ID", null);

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        // Locale.ENGLISH keeps lower-casing independent of the device locale; for example, it
        // avoids the dotless-i mapping under a Turkish locale.
        String clientCurrentLang = ContextKt.getCurrentLocale(requireContext()).toLowerCase(Locale.ENGLISH);

        final String finalDeviceId = deviceId;
        new TravelRestClient().login(username, password, finalDeviceId, Utils.getMobileAppVersion(getContext()),
                SharedPrefUtil.readPreferences(getContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null),
                token, clientCurrentLang, new Callback<LoginResponseDao>() {
            @Override
            public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                // The password is cleared on every response, whether it succeeds or not.
                passwordEditText.getEditText().setText("");

                if (response.isSuccessful() && response.body() != null) {

                    // A 2xx response for an inactive account counts as an error, and the server's
                    // message is shown when there is one.
                    if (!response.body().isActive()) {
                        hideProgress();
                        if (response.body().getMessage() != null) {
                            showServerError(response.body().getMessage());
                        } else {
                            showServerError();
                        }
                    } else {
                        if (response.body().isSuccess()) {

                            // On success the login data and device id are stored and both relogin
                            // flags are reset to FALSE, so onViewCreated will not force a reset
                            // next time.
                            AuthUtils.getInstance().saveLoginData(getContext(), response.body(), true);
                            SharedPrefUtil.savePreferences(getContext(), "KEY_DEVICE_ID", finalDeviceId);
                            SharedPrefUtil.savePreferences(getContext(), "KEY_IS_NEED_TO_RELOGIN", "FALSE");
                            SharedPrefUtil.savePreferences(getContext(), "KEY_IS_FORCE_NEW_ACCOUNT", "FALSE");
                            if (!response.body().isActive()) {
                                SharedPrefUtil.savePreferences(requireContext(), "KEY_NO_ACCESS", "TRUE");
                                TravelOracleApplication.getInstance().noAccess();
                            } else {
                                goToDownloadActivityWithCobrandCheck();
                            }
                        } else {
                            hideProgress();
                            if (response.body().getMessage() != null) {
                                showServerError(response.body().getMessage());
                            } else {
                                showServerError();
                            }
                        }
                    }
                } else {
                    hideProgress();
                    showServerError();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                passwordEditText.getEditText().setText("");
                showServerError();
                hideProgress();
            }
        });
    }

    // --- SETUP UI ---
    private void setupUI() {
        // The password field is shown only in NOTHILTI, and its text is cleared on every call.
        boolean passwordFirmVisible = hiltiAuthStatus == HiltiAuthStatus.NOTHILTI;
        passwordEditText.setVisibility(passwordFirmVisible ? View.VISIBLE : View.GONE);

        passwordEditText.getEditText().setText("");
    }

    /**
     * Permission scopes requested from MSAL in the interactive sign-in.
     */
    private String[] getScopes() {

        return new String[]{
                "user.read"
        };
    }

    /**
     * Callback for the interactive MSAL sign-in started in checkIsHilti. On success the access
     * token goes to loginViaBL, which shows progress and carries on with the login. Error and
     * cancel both return the status to INIT and hide the progress.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");

                String token = authenticationResult.getAccessToken();
                loginViaBL(null, null, token);
                mAccount = authenticationResult.getAccount();
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d(TAG, "Authentication failed: " + exception.toString());
                displayError(exception);

                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS */
                }
                // reset
                setHiltiAuthStatus(HiltiAuthStatus.INIT);
                hideProgress();
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                Log.d(TAG, "User cancelled login.");
                // reset
                setHiltiAuthStatus(HiltiAuthStatus.INIT);
                hideProgress();
            }
        };
    }

    /**
     * Errors are only written to the log and are not shown to the user.
     */
    private void displayError(@NonNull final Exception exception) {
        Log.e(TAG, exception.toString());
    }

    /**
     * Puts each sentence on its own line; for example, "Wrong password. Try again." gets a line
     * break after "Wrong password.". Only the String overload passes through here.
     */
    @Override
    protected void showServerError(String errorMessage) {
        super.showServerError(errorMessage.replace(". ", ".\n"));
    }
}
