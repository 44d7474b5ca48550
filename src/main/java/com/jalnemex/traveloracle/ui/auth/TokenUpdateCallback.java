package com.jalnemex.traveloracle.ui.auth;

import android.content.Context;

import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TokenUpdateCallback implements Callback<String> {

    TokenUpdateCallback(TokenDeleteListener owner, final String token, final Context context) {
        this.owner = owner;
        this.token = token;
        this.context = context;
    }

    final TokenDeleteListener owner;
    final String token;
    final Context context;

    /**
     * Runs for any HTTP reply, error status included. Only a successful status stores the new
     * token; otherwise, as on network failure, the old token stays stored, so a later comparison
     * still differs.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            SharedPrefUtil.savePreferences(owner.activity.getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", token);
        }
        // One-argument update, so no listener is called back.
        new UpdateContent().updateConfig(context);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
