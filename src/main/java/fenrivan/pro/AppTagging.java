package fenrivan.pro;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics wrapper. No analytics SDK is used: every hit is written to the log.
 */
public class AppTagging {

    private static final String TAG = "AppTagging";

    private static AppTagging instance;

    public static AppTagging getInstance(Context context) {
        if (instance == null) {
            instance = new AppTagging();
        }
        return instance;
    }

    public void sendScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }

    /**
     * A one-string event belongs to the ui category.
     */
    public void sendEvent(String action) {
        sendEvent("ui_event", action);
    }

    public void sendEvent(String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
