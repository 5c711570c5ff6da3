/*
 * Sets up the app's outside services once, when the Application is created. The constructor first
 * starts push (OneSignal) with a handler for opened notifications, crash reporting, AppConfig and,
 * from API 11 on, the Facebook SDK with app activation. Only after that does it ask AppConfig to
 * set up push channels. When a notification's "id0" action is tapped, the handler stores a flag in
 * AppPreferences and opens this package's store page.
 */
package fenrivan.pro;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDependencies {

    public AppDependencies(Application application) {
        initializeSDKInApplication(application);
        configureApp();
    }

    private void initializeSDKInApplication(Application application) {
        // The handler gets the Application rather than an activity, because a tap can arrive while
        // no screen is open.
        OneSignal.startInit(application).setNotificationOpenedHandler(new NotificationHandler(application)).init();
        Fabric.with(application, new Crashlytics());
        AppConfig.initializeInstance(application);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            FacebookSdk.sdkInitialize(application);
            AppEventsLogger.activateApp(application);
        }
    }

    private void configureApp() {
        AppConfig.initPushChannels();
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        private final Application application;

        public NotificationHandler(Application application) {
            this.application = application;
        }

        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            // Logs the raw extra data at error level; it prints "null" when the notification
            // carries none.
            Log.e("MESSAGE", String.valueOf(additionalData));
            try {
                // Only the "id0" action button does anything; no data, a missing key or any other
                // action is ignored. A JSONException from getString is printed and swallowed.
                if (additionalData != null && additionalData.has("actionSelected") && additionalData.getString("actionSelected").equals("id0")) {
                    // The flag is stored before the store page opens, so it is set even if no
                    // store app takes the intent.
                    AppPreferences.getInstance(application).setHoroscopeFromRate(true);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(application.getString(R.string.appirator_market_url), application.getPackageName())));
                    // The start comes from the Application context, outside any activity, so the
                    // intent needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
