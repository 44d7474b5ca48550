/*
 * Shows a delete-account button. Tapping it opens a confirm dialog with Cancel and Delete actions.
 * Confirming sends a delete request for the current user id through the REST client, with a
 * progress indicator shown during the call. On a successful HTTP status, it stores two string
 * flags in shared preferences and then asks the application to confirm authentication.
 */
package com.jalnemex.traveloracle.ui.main.settings.deleteAccount;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; it must be bound before the click listener is
     * attached.
     */
    View deleteButton;

    public static DeleteAccountFragment newInstance() {
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_account, container, false);
        ButterKnife.bind(this, view);

        deleteButton.setOnClickListener(v -> {
            showDeleteAlert();
        });

        return view;
    }

    /**
     * The dialog itself performs nothing; only the positive button leads to callDeleteAccount,
     * after dismissing the dialog.
     */
    private void showDeleteAlert() {
        AlertDialog deleteAlertDialog = new AlertDialog.Builder(requireContext()).create();
        deleteAlertDialog.setTitle(getString(R.string.delete_alert));
        deleteAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        deleteAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete), (dialog, which) -> {
            dialog.dismiss();
            callDeleteAccount();
        });
        deleteAlertDialog.show();
    }

    /**
     * Progress is shown before the request, and every callback path hides it, both responses and
     * transport failures.
     */
    private void callDeleteAccount() {
        showProgress();
        String userId = AuthUtils.getInstance().getUserId(requireContext());
        TravelRestClient travelRestClient = new TravelRestClient();

        travelRestClient.deleteAccount(userId, new Callback<SimpleResponse>() {

            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // Retrofit calls this for every HTTP response, error statuses included, so the
                // flags below are written only for a successful status.
                hideProgress();
                if (!response.isSuccessful()) {
                    return;
                }

                // Both flags are stored as the string "TRUE" before shouldConfirmAuth runs, so
                // they are already saved when that call happens.
                SharedPrefUtil.savePreferences(requireContext(), "KEY_IS_NEED_TO_RELOGIN", "TRUE");
                SharedPrefUtil.savePreferences(requireContext(), "KEY_IS_FORCE_NEW_ACCOUNT", "TRUE");

                TravelOracleApplication.getInstance().shouldConfirmAuth();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // A transport failure only removes the progress indicator; no flags are written
                // and no message is shown.
                hideProgress();
            }
        });
    }
}
