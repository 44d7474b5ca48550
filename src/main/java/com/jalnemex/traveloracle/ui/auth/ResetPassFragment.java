/*
 * Shows the reset-password form, where the user enters a reset code and the new password twice,
 * then sends them to the backend. onCreateView reads the email from the arguments, binds the
 * views, installs validators and text listeners, and schedules the description banner to shrink
 * away after five seconds. Every text change re-runs validateAllForButtonEnabling, which enables
 * the button only while the new password is valid and matches the confirmation. A click calls
 * recoverPassword, which repeats that check and posts the request with the stored device id; a
 * success goes back, a false success flag marks the code field, and any other result shows a
 * server error.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;
import com.jalnemex.traveloracle.ui.widgets.CustomPasswordText;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPassFragment extends BaseFragment implements CustomEditText.TextChangedListener {

    CustomEditText code;
    CustomPasswordText newPass;
    CustomEditText confirmPass;
    View button;
    ConstraintLayout alertView;
    TextView alertText;

    /**
     * Read from the "EMAIL_ID_KEY" argument; it stays null when the fragment has no arguments and
     * is then passed to resetPass as null.
     */
    private String email;
    private Animation mShrinkAnimation;

    public ResetPassFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        if(getArguments() != null)
            email = getArguments().getString("EMAIL_ID_KEY");
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_reset_pass, container, false);
        // Binding must come before the listener and validator setup below, because those calls
        // dereference the bound fields.
        ButterKnife.bind(this, root);

        code.setTextChangedListener(this);
        newPass.setTextChangedListener(this);
        confirmPass.setTextChangedListener(this);

        // Validators return null for valid input and an error message otherwise.
        code.setTextValidator(new CustomEditText.FieldNotEmptyValidator() {
            @Override
            public String validate(String data) {
                if (!data.isEmpty()) {
                    return null;
                }
                return getResources().getString(R.string.please_enter_code);
            }
        });

        newPass.setTextValidator(new CustomEditText.PasswordValidator());

        // Reads the new password's text at validation time, so the comparison follows later edits
        // to that field.
        confirmPass.setTextValidator(data -> {
            if(data.equals(newPass.getEditText().getText().toString())){
                return null;
            } else {
                return getResources().getString(R.string.passwords_not_match);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                recoverPassword();
            }
        });

        alertText.setText(getString(R.string.reset_password_description));

        // When the shrink animation ends, animationShrinkListener sets the banner to GONE, so it
        // also gives up its layout space. The field initializer has already run by this point, so
        // the listener is non-null.
        mShrinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
        mShrinkAnimation.setAnimationListener(animationShrinkListener);
        // The shrink starts 5000 ms after the view is created.
        alertView.postOnAnimationDelayed(new Runnable() {
            @Override public void run() {
                alertView.startAnimation(mShrinkAnimation);
            }
        }, 5000);

        // Sets the button's starting enabled state, and any error text, before the user types
        // anything.
        validateAllForButtonEnabling();

        return root;
    }

    private void recoverPassword() {
        // Repeats the button-enabling check at click time, using forceValidation in place of
        // isValid.
        boolean allData = newPass.forceValidation() && newPass.getText().equals(confirmPass.getText());

        if (allData) {
            showProgress();

            // Falls back to null when no device id has been stored, and that null is passed
            // through to the request.
            String devId = SharedPrefUtil.readPreferences(getContext(), "KEY_DEVICE_ID", null);
            Callback<SimpleResponse> simpleResponseCallback = new Callback<SimpleResponse>() {
                @Override
                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {

                    // Only an HTTP success whose body has a true success flag goes back. A false
                    // flag is shown as an invalid code, while a missing body or an HTTP error
                    // shows a server error.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                // Go back.
                                getActivity().onBackPressed();
                            } else {
                                code.setErrorTextView(getString(R.string.code_invalid));
                            }
                        } else {
                            showServerError();
                        }
                    } else {
                        showServerError();
                    }
                    // Progress is hidden after every branch, including the error ones.
                    hideProgress();
                }

                @Override
                public void onFailure(Call<SimpleResponse> call, Throwable t) {
                    showServerError();
                    hideProgress();
                }
            };

            TravelRestClient travelRestClient = new TravelRestClient();
            travelRestClient.resetPass(email, newPass.getText(), code.getText(), devId, simpleResponseCallback);
        }
    }

    /**
     * Shows at most one error. The password error wins, and the mismatch error appears only once
     * the password itself is valid. For example, a valid new password with a confirmation that
     * differs by one character disables the button and marks only confirmPass.
     */
    private void validateAllForButtonEnabling() {
        boolean allData =
                newPass.isValid() && newPass.getText().equals(confirmPass.getText());

        if (allData) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);

            //show errors
            if (!newPass.isValid()) {
                newPass.setErrorTextView(CustomEditText.PasswordError);
            } else if (!newPass.getText().equals(confirmPass.getText())) {
                confirmPass.setErrorTextView(getString(R.string.passwords_not_match));
            }
        }
    }

    /**
     * All three fields register this fragment as their listener, so any edit re-evaluates the
     * button.
     */
    @Override public void onTextChanged() {
        validateAllForButtonEnabling();
    }

    private Animation.AnimationListener animationShrinkListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override public void onAnimationEnd(Animation animation) {
            alertView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
