// Stand-in for Firebase Cloud Messaging's message (no support-library-era Firebase is served): it
// reads the extras of the intent that delivers the message, as the real client receives them.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The sender. */
    public String getFrom() {
        return extras.getString("from");
    }

    /** The notification part, null for a message without one. */
    public Notification getNotification() {
        String body = extras.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body. */
        public String getBody() {
            return body;
        }
    }
}
