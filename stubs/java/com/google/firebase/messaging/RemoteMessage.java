// Stand-in for Firebase Cloud Messaging's RemoteMessage on this host: read from the extras of a
// messaging-event intent — "from", the data pairs (every other string extra not starting with
// "google." or "gcm.") and the notification ("gcm.notification.*" extras).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                    && !key.equals("message_type") && !key.startsWith("google.") && !key.startsWith("gcm."))
                data.put(key, (String) value);
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        for (String key : extras.keySet())
            if (key.startsWith("gcm.notification."))
                return new Notification(extras.getString("gcm.notification.body"));
        return null;
    }

    /**
     * Only the body is read here, while Firebase's Notification also carries the title, icon and
     * other fields of the notification.
     */
    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
