// Stand-in for Firebase Cloud Messaging: a received push message. A run hands the app one by calling
// the app's FirebaseMessagingService.onMessageReceived(new RemoteMessage(from, data)).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase's RemoteMessage has no constructor taking a sender and a map; messages there are
     * made with RemoteMessage.Builder.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
