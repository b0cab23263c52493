// Stand-in for Firebase's RemoteMessage: a data map and an optional notification, built by a test.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Real messages come from an intent Bundle or RemoteMessage.Builder; this constructor keeps
     * the given map as is.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** Only a title and a body; every other field is absent (null). */
    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public String getColor() {
            return null;
        }

        public String getIcon() {
            return null;
        }

        public String getTag() {
            return null;
        }

        public String getTitleLocalizationKey() {
            return null;
        }

        public String getBodyLocalizationKey() {
            return null;
        }

        public String[] getTitleLocalizationArgs() {
            return null;
        }

        public String[] getBodyLocalizationArgs() {
            return null;
        }

        public Uri getLink() {
            return null;
        }
    }
}
