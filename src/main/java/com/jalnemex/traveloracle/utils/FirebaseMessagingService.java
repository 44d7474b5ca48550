/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns them into
 * user-visible notifications or in-app broadcasts. A data payload carrying tt_data is parsed as
 * JSON and sent as a local broadcast. Any other data payload becomes a system notification whose
 * tap target depends on login state and an optional alert id. A token refresh is logged as an
 * event, and a new or changed token is stored in preferences and starts the country watch service.
 * The notification counter is the only mutable field, and it is used only on pre-O devices.
 */
package com.jalnemex.traveloracle.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.persistAndControl.CountryWatchIntentService;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Per-instance counter that gives each pre-O notification its own id, starting at 0.
     */
    private int notId = 0;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            // Every data message is reported here before routing, including tt_data ones.
            Analytics.ownEvent("FCM:", data);
            // A tt_data message is handled only as a broadcast and returns early, so it never
            // produces a system notification and the notification payload check below is skipped.
            if (data.containsKey("tt_data")) {
                try {
                    sendTTNotification(data.get("tt_data"));
                } catch (JSONException e) {
                    // A missing body or based_alert_id makes parsing throw, so the message is
                    // dropped after this trace.
                    e.printStackTrace();
                }
                return;
            }
            String message = data.get("body");
            // alertID is optional; null or empty sends the tap to the home screen instead of the
            // splash download screen.
            String alertId = data.containsKey("alertID") ? data.get("alertID") : null;

            Log.d(TAG, "Message: " + message);
            // Send notification for incoming message
            sendNotification(message, alertId, false);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here and is not shown by this method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(final String token) {
        // The token is recorded as an event first, then passed on for local storage.
        Log.d(TAG, "Refreshed token: " + token);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        Analytics.ownEvent("TOKEN", map);

        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, token);
        // A missing stored token counts as a change, so the first token received is always saved.
        String tokenOld = SharedPrefUtil.readPreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        // This flag is set on every refresh, whether or not the token changed.
        SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_GOT_PUSH_NOTIFICATION", "TRUE");
        if (tokenOld == null || !tokenOld.equals(token)) {
            SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_PUSH_NOTIFICATION_TOKEN", token);
            // The token is saved before this call, so a refused service start, such as a
            // background start limit on newer Android, leaves the stored token intact and does not
            // break the callback.
            try {
                startService(new Intent(this, CountryWatchIntentService.class));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String alertId, Boolean ttAlert) {
        // Tap target: logged-in users with an alert id go to the splash download screen, carrying
        // the id under the tt-body key when ttAlert is true and under the alert-id key otherwise.
        // Logged-in users without an id go to the home screen, and logged-out users go to the
        // welcome screen.
        Intent intent;
        if (AuthUtils.getInstance().getLoginData(getApplicationContext()) != null) {
            if (alertId != null && !alertId.isEmpty()) {
                intent = new Intent(this, SplashDownloadActivity.class);
                if (ttAlert) {
                    intent.putExtra(IntentUtils.PUSH_NOTIFICATION_TT_BODY, alertId);
                } else
                    intent.putExtra(IntentUtils.PUSH_NOTIFICATION_ALERT_ID, alertId);
            } else {
                intent = new Intent(this, HomeActivity.class);
            }
        } else {
            intent = new Intent(this, WelcomeActivity.class);
        }
        // CLEAR_TOP reuses an instance of the target activity already in the task and removes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Generate a unique request code so that pending intents won't be overridden.
        long requestKey = System.currentTimeMillis() & 0xfffffffL;
        // The mask keeps the low 28 bits, 0 to 268435455, so the int cast is never negative. The
        // value repeats about every 74.6 hours, and on a repeat FLAG_UPDATE_CURRENT updates the
        // extras of the older pending intent.
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag on every PendingIntent, so the
        // immutable flag is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).getPendingIntent((int) requestKey, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).getPendingIntent((int) requestKey, PendingIntent.FLAG_UPDATE_CURRENT);
        // The bitmap and the sound are used only by the pre-O builder; on O and later the sound
        // follows the channel's settings.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification;
        // From O on, a notification must name a channel. Creating a channel that already exists
        // keeps the settings the user chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(channelId, "ml_trm_to", NotificationManager.IMPORTANCE_HIGH);

            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            // The fixed id 1 means each new message replaces the one currently shown on these
            // versions.
            notificationManager.notify(1, notification);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.travel_new_alert_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // notId++ gives each message its own id here, so older notifications stay until
            // dismissed.
            notificationManager.notify(notId++ /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Parses the tt_data JSON and hands it to in-app receivers without posting a system
     * notification. body and based_alert_id are required, and getString or getInt throws
     * JSONException when either is absent. The three action links are optional and are kept only
     * when they contain http; otherwise they are passed as null.
     */
    private void sendTTNotification(String data) throws JSONException {
        Log.e("PUSH_TT", data);
        JSONObject jsonObject = new JSONObject(data);
        String body = jsonObject.getString("body");
        String assistLink = jsonObject.has("assist_action") && jsonObject.getString("assist_action").contains("http") ? jsonObject.getString("assist_action") : null;
        String okLink = jsonObject.has("ok_action") && jsonObject.getString("ok_action").contains("http") ? jsonObject.getString("ok_action") : null;
        String acknowledgedLink = jsonObject.has("acknowledged_action") && jsonObject.getString("acknowledged_action").contains("http") ? jsonObject.getString("acknowledged_action") : null;
        int baseAlertID = jsonObject.getInt("based_alert_id");
        if (body == null) {
            return;
        }

        Intent intent = new Intent("ttAlerts");
        intent.putExtra(IntentUtils.PUSH_NOTIFICATION_BODY, body);
        intent.putExtra(IntentUtils.PUSH_NOTIFICATION_BASED_ALERT_ID, baseAlertID);
        intent.putExtra(IntentUtils.PUSH_NOTIFICATION_OK_LINK, okLink);
        intent.putExtra(IntentUtils.PUSH_NOTIFICATION_ACKNOWLEDGED_LINK, acknowledgedLink);
        intent.putExtra(IntentUtils.PUSH_NOTIFICATION_ASSIST_LINK, assistLink);
        // Only receivers registered in this process for the ttAlerts action get this; with none
        // registered, nothing happens.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
