/*
 * Lets a signed-in user change the account email. onCreateView binds the views, starts the update
 * button disabled and registers the fragment as text watcher on both fields, so every edit
 * re-evaluates whether the button is enabled. Tapping update opens a confirmation dialog.
 * Confirming sends the stored login email and the new-email text to the backend, and on success
 * saves the returned login data and leaves the screen.
 */
package com.jalnemex.traveloracle.ui.main.settings.updateEmail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.widgets.TextInputField;
import com.jalnemex.traveloracle.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateEmailFragment extends BaseFragment implements TextWatcher {

    /**
     * These three fields are filled by the generated view binder during ButterKnife.bind and set
     * back to null on unbind.
     */
    TextInputField currentEmail;
    TextInputField newEmail;
    View updateButton;

    public static UpdateEmailFragment newInstance() {
        return new UpdateEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_email_change, container, false);
        ButterKnife.bind(this, view);
        updateButton.setOnClickListener(view1 -> showUpdateEmailAlert());
        // The button stays disabled until afterTextChanged finds the input acceptable.
        updateButton.setEnabled(false);
        currentEmail.getEditText().setEnabled(true);
        newEmail.getEditText().setEnabled(true);
        newEmail.getEditText().addTextChangedListener(this);
        currentEmail.getEditText().addTextChangedListener(this);
        return view;
    }

    /**
     * The dialog is created first and then given its title and buttons; only the positive button
     * goes on to the network call, after dismissing the dialog.
     */
    private void showUpdateEmailAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.update_email_alert));

        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            callUpdateEmail();
        });
        alert.show();
    }

    private void callUpdateEmail() {
        showProgress();
        LoginResponseDao loginResponseDao = AuthUtils.getInstance().getLoginData(getContext());
        // The old address comes from the saved login data, not from the current-email field.
        new TravelRestClient().changeEmail(loginResponseDao.getEmail(), newEmail.getText(), new Callback<LoginResponseDao>() {
            @Override
            public void onResponse(Call<LoginResponseDao> call, Response<LoginResponseDao> response) {
                hideProgress();
                // On success the returned login data replaces the stored one and the activity is
                // popped via onBackPressed; otherwise a server message is shown only when the body
                // carries one.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    AuthUtils.getInstance().saveLoginData(getContext(), response.body(), true);
                    requireActivity().onBackPressed();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    showServerError(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginResponseDao> call, Throwable t) {
                // A network failure only hides the progress indicator; no message is shown.
                hideProgress();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is attached to both fields, so s is whichever field was just edited.
        String email = s.toString();
        // Enabled only when that edited text passes ValidationUtils.isValidEmail and the new and
        // current texts are equal; for example, different texts in the two fields keep the button
        // disabled.
        updateButton.setEnabled(ValidationUtils.isValidEmail(email) && newEmail.getText().equals(currentEmail.getText()));
    }
}
