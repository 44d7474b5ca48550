/*
 * Handles a push token: sendRegistrationToServer compares the new token with the one kept in
 * shared preferences and always marks that a token arrived. On a change it logs an analytics
 * event, stores the token and starts CountryWatchIntentService. State that lasts across runs lives
 * only in those preference keys.
 */
package com.jalnemex.traveloracle.backend.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.jalnemex.traveloracle.persistAndControl.CountryWatchIntentService;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Stores the token and, if it changed, reports it and starts the country watch sync.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) throws IOException {
        String storedToken = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_GOT_PUSH_NOTIFICATION", "TRUE");
        // No stored token counts as a change, so the first token always takes this branch; stored
        // "a" and new "a" only set the flag, while new "b" runs the whole branch.
        if (storedToken == null || !storedToken.equals(token)) {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            Analytics.ownEvent("TOKEN_REGISTER", map);
            SharedPrefUtil.savePreferences(getApplicationContext(),
                    "KEY_PUSH_NOTIFICATION_TOKEN", token);
            try {
                startService(new Intent(this, CountryWatchIntentService.class));
            } catch (Exception e) {
            }

        }
    }

    private void subscribeTopics(String token) throws IOException {
    }

}
