// Stand-in for the OneSignal SDK: tags are kept in memory and logged; openNotification plays the device opening a notification.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OneSignal {
    private static final String TAG = "OneSignal";
    private static final Map<String, String> tags = new LinkedHashMap<>();
    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        private Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static synchronized void sendTag(String key, String value) {
        Log.i(TAG, "sendTag " + key + "=" + value);
        tags.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        Log.i(TAG, "deleteTag " + key);
        tags.remove(key);
    }

    public static synchronized Map<String, String> getTags() {
        return tags;
    }

    public static void openNotification(String message, JSONObject additionalData, boolean isActive) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(message, additionalData, isActive);
        }
    }
}
