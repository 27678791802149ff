/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): a received push
 * message (only the members this app calls: getFrom(), getData(), getNotification().getBody()),
 * plus a Builder so that a test can make one with a data map and/or a notification payload.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** The sender of the message. */
    public String getFrom() {
        return from;
    }

    /** The data payload (empty, never null, when the message has none). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification payload of a message. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Makes a message, e.g.
     * new RemoteMessage.Builder("sender").addData("data", "{\"title\":\"T\",\"body\":\"B\",\"click_action\":\"1\"}").build()
     * or new RemoteMessage.Builder("sender").setNotification("Title", "Body").build().
     */
    public static class Builder {
        private final String from;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> map) {
            data.clear();
            data.putAll(map);
            return this;
        }

        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from,
                    Collections.unmodifiableMap(new LinkedHashMap<>(data)), notification);
        }
    }
}
