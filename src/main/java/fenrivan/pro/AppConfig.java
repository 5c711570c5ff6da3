package fenrivan.pro;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

import fenrivan.pro.datamodel.Config;
import fenrivan.pro.datamodel.Horoscope;

/**
 * Process-wide holder of the current Config and of the push channel of the favourite horoscope.
 * Push channels are tags of the push SDK, one per horoscope id.
 */
public class AppConfig {

    private static final String PUSH_CHANNEL_PREFIX = "horoscope_";

    private static AppConfig instance;

    private final Context mContext;
    private Config mConfig;

    private AppConfig(Context context) {
        mContext = context;
        mConfig = new Config(context);
    }

    /**
     * Called once from AppDependencies, before initPushChannels. The config starts from the
     * bundled resources until the splash sets the backend's one.
     */
    public static void initializeInstance(Application application) {
        instance = new AppConfig(application);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static Config getConfig() {
        return instance.mConfig;
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    /**
     * True until the user accepts the cookies dialog, which stores the cookies flag as false.
     */
    public boolean shouldShowCookiesDialog() {
        return AppPreferences.getInstance(mContext).getHoroscopeCookies();
    }

    /**
     * Sends the channel of the stored favourite, if there is one.
     */
    public static void initPushChannels() {
        int favourite = AppPreferences.getInstance(instance.mContext).getHoroscopeFavourite();
        if (favourite != -1) {
            OneSignal.sendTag(PUSH_CHANNEL_PREFIX + favourite, "1");
        }
    }

    /**
     * Toggles the subscription: the stored favourite is unsubscribed and false is returned;
     * another horoscope becomes the only favourite, replacing any other channel, and true is
     * returned.
     */
    public boolean updatePushChannelsStatus(Horoscope horoscope) {
        AppPreferences preferences = AppPreferences.getInstance(mContext);
        int favourite = preferences.getHoroscopeFavourite();
        if (favourite != -1) {
            OneSignal.deleteTag(PUSH_CHANNEL_PREFIX + favourite);
        }
        if (favourite == horoscope.get_id()) {
            preferences.setHoroscopeFavourite(-1);
            return false;
        }
        OneSignal.sendTag(PUSH_CHANNEL_PREFIX + horoscope.get_id(), "1");
        preferences.setHoroscopeFavourite(horoscope.get_id());
        preferences.incrementHoroscopeSubscribedCount();
        return true;
    }
}
