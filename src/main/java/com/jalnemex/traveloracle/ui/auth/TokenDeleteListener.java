/*
 * After the messaging token is deleted, this fetches the current token and compares it with the
 * one saved on the device. If a saved token exists and differs, it asks the backend to swap the
 * old token for the new one, and TokenUpdateCallback stores the new token once the swap succeeds.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

class TokenDeleteListener implements OnCompleteListener<Void> {

    final WelcomeActivity activity;
    final Context context;

    TokenDeleteListener(WelcomeActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onComplete(Task<Void> tokenTask) {
        // The result of the delete in tokenTask is not checked, so a new token is requested either
        // way. A failed fetch ends the work without a retry.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String refreshedToken = task.getResult();
            // storedToken holds the token saved under KEY_PUSH_NOTIFICATION_TOKEN. It is null when
            // none was saved, and then nothing is sent.
            final String storedToken = SharedPrefUtil.readPreferences(activity.getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
            if (storedToken != null) {
                // For example, with "A" saved and "B" fetched, an update is sent; with "A"
                // fetched, nothing happens.
                if (!refreshedToken.equals(storedToken)) {
                    TravelRestClient restClient = new TravelRestClient();
                    restClient.updateToken(storedToken, refreshedToken, new TokenUpdateCallback(this, refreshedToken, context));
                }
            }
        });
    }
}
