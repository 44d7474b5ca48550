/*
 * Collects an email address, checks it on every edit, asks the backend to send a password reset,
 * and then opens the reset screen with that email. onCreateView binds the views, installs the
 * validator and listeners, and may lock the field to the stored login email. Both the keyboard's
 * Done action and the button lead to recoverPassword. A successful request sets the shared
 * shouldClose flag, so when the user comes back to this fragment, onResume backs out of it instead
 * of showing the form again.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class ForgotPassFragment extends BaseFragment
                              implements CustomEditText.TextChangedListener {

    CustomEditText recoverPass;
    View button;

    /**
     * Once true, this screen closes itself the next time it resumes, for example when the user
     * returns from ResetPassActivity.
     */
    private boolean shouldClose = false;

    public ForgotPassFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_pass, container, false);
        // Fills recoverPass and button through the generated ViewBinder; everything below
        // dereferences them, so binding must come first.
        ButterKnife.bind(this, rootView);

        recoverPass.setTextChangedListener(this);
        recoverPass.setHint(getResources().getString(R.string.email_address));
        recoverPass.setTextValidator(new CustomEditText.FieldNotEmptyValidator() {
            @Override
            public String validate(String string) {
                // The parent check runs first, so an empty field reports the not-empty message
                // rather than the invalid-email one; a null result from either check means the
                // text is valid.
                String superValue = super.validate(string);
                if (superValue != null) {
                    return superValue;
                }
                if (ValidationUtils.isValidEmail(string)) return null;
                return getResources().getString(R.string.email_not_valid);
            }
        });
        recoverPass.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        recoverPass.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        recoverPass.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning false does not consume the action, so the editor still runs its
                // default handling after the request starts.
                if (actionId == EditorInfo.IME_ACTION_DONE) recoverPassword();
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoverPassword();
            }
        });

        // A stored value of "TRUE" means a re-login is pending: the field is disabled and
        // prefilled with the saved login email, so the reset can only go to that account. Any
        // other value, including the "FALSE" default for a missing key, leaves the field editable.
        if (SharedPrefUtil.readPreferences(getContext(), "KEY_IS_NEED_TO_RELOGIN", "FALSE").equals("TRUE")) {
            recoverPass.setEnabled(false);
            recoverPass.getEditText().setEnabled(false);
            String email = AuthUtils.getInstance().getLoginData(requireContext()).getEmail();
            recoverPass.getEditText().setText(email);
        }

        // Sets the button's initial enabled state; after this, onTextChanged keeps it in step with
        // the field.
        validateAllForButtonEnabling();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldClose) getActivity().onBackPressed();
    }

    private void recoverPassword() {
        // If forceValidation returns false, the method stops here, before any progress indicator
        // is shown or a request is sent.
        if(!recoverPass.forceValidation()) return;
        showProgress();
        final String email = recoverPass.getText();

        TravelRestClient client = new TravelRestClient();
        client.forgotPass(email, "traveloracle", new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A 2xx reply with a body counts as success; a 2xx reply with no body is shown as
                // a general server error.
                if (response.isSuccessful()) {
                    if(response.body() != null) {
                        // Set before opening ResetPassActivity so that onResume pops this screen
                        // when the user navigates back; the email travels in the bundle.
                        shouldClose = true;
                        startActivityAnimated(ResetPassActivity.class, false, 0, IntentUtils.createBundleWithEmail(email));
                    }
                    else showServerError();
                }
                else {
                    // A refusal brings the server's message in the error body.
                    SimpleResponse error = null;
                    try {
                        // Parses the error body as a SimpleResponse; a JsonParseException leaves
                        // error null, and Gson also returns null for an empty body.
                        error = new Gson().fromJson(response.errorBody().charStream(), SimpleResponse.class);
                    } catch (JsonParseException e) {
                        // Not JSON: the general error below.
                    }
                    // The server's own message is preferred, and the general error is the fallback
                    // when the body had no message or could not be parsed.
                    if (error != null && error.getMessage() != null) {
                        showServerError(error.getMessage());
                    } else {
                        showServerError();
                    }
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // Network failures reach onFailure, which shows only the general error and ends
                // the progress shown in recoverPassword.
                showServerError();
                hideProgress();
            }
        });


    }

    private void validateAllForButtonEnabling() {

        boolean isAllContentValid = recoverPass.isValid();

        // The button stays enabled only while the field reports valid, so a click always starts
        // with acceptable text; the Done key goes through forceValidation in recoverPassword
        // instead.
        if (isAllContentValid) button.setEnabled(true);
        else button.setEnabled(false);
    }

    @Override
    public void onTextChanged() {
        validateAllForButtonEnabling();
    }
}
