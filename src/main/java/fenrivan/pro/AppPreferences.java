/*
 * Wraps the default SharedPreferences in one lazily created shared instance. Each key has a getter
 * and setter, and the four counters also have an increment method. Every write uses commit, so it
 * is written to disk on the calling thread before the method returns. Defaults when a key is
 * unset: cookies true, from-rate false, strings empty, and -1 for the int getters. The increments
 * read from 0, so the first increment stores 1.
 */
package fenrivan.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Shared by every caller; it keeps the preferences from the first context given.
     */
    protected static AppPreferences instance;
    protected SharedPreferences sharedPreferences;

    /**
     * These are the stored key names; renaming one would leave its saved value under the old key.
     */
    private final String PREFERENCES_HOROSCOPE_COOKIES = "preferences_horoscope_cookies";
    private final String PREFERENCES_HOROSCOPE_LIST = "preferences_horoscope_list";
    private final String PREFERENCES_HOROSCOPE_FAVOURITE = "preferences_horoscope_favourite";
    private final String PREFERENCES_HOROSCOPE_CONFIG = "preferences_horoscope_config";
    private final String PREFERENCES_HOROSCOPE_OPEN_COUNT = "preferences_horoscope_open_count";
    private final String PREFERENCES_HOROSCOPE_CATEGORY_COUNT = "preferences_horoscope_category_count";
    private final String PREFERENCES_HOROSCOPE_SUBSCRIBED_COUNT = "preferences_horoscope_subscribed_count";
    private final String PREFERENCES_HOROSCOPE_MATCHES_COUNT = "preferences_horoscope_matches_count";
    private final String PREFERENCES_HOROSCOPE_FROM_RATE = "preferences_horoscope_from_rate";


    protected AppPreferences(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used; the context passed to later calls is ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }

        return instance;
    }

    public boolean getHoroscopeCookies() {
        return sharedPreferences.getBoolean(PREFERENCES_HOROSCOPE_COOKIES, true);
    }

    public void setHoroscopeCookies(boolean horoscopeCookies) {
        sharedPreferences.edit().putBoolean(PREFERENCES_HOROSCOPE_COOKIES, horoscopeCookies).commit();
    }

    public String getHoroscopeList() {
        // Returns "" when nothing has been saved.
        return sharedPreferences.getString(PREFERENCES_HOROSCOPE_LIST, "");
    }

    public void setHoroscopeList(String horoscopeList) {
        sharedPreferences.edit().putString(PREFERENCES_HOROSCOPE_LIST, horoscopeList).commit();
    }

    public String getHoroscopeConfig() {
        return sharedPreferences.getString(PREFERENCES_HOROSCOPE_CONFIG, "");
    }

    public void setHoroscopeConfig(String config) {
        sharedPreferences.edit().putString(PREFERENCES_HOROSCOPE_CONFIG, config).commit();
    }

    public int getHoroscopeFavourite() {
        // Returns -1 when no favourite has been stored.
        return sharedPreferences.getInt(PREFERENCES_HOROSCOPE_FAVOURITE, -1);
    }

    public void setHoroscopeFavourite(int horoscopeFavourite) {
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_FAVOURITE, horoscopeFavourite).commit();
    }

    public int getHoroscopeOpenCount() {
        // Returns -1 when the key is unset. An increment from that state stores 1, not 0.
        return sharedPreferences.getInt(PREFERENCES_HOROSCOPE_OPEN_COUNT, -1);
    }

    public void setHoroscopeOpenCount(int horoscopeOpenCount) {
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_OPEN_COUNT, horoscopeOpenCount).commit();
    }

    public void incrementHoroscopeOpenCount() {
        // Reads with default 0, not -1. Example: unset, then two increments, stores 2.
        int count = sharedPreferences.getInt(PREFERENCES_HOROSCOPE_OPEN_COUNT, 0);
        // The pre-increment stores the new value, so the count rises by exactly one per call.
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_OPEN_COUNT, ++count).commit();
    }

    public int getHoroscopeCategoriesCount() {
        return sharedPreferences.getInt(PREFERENCES_HOROSCOPE_CATEGORY_COUNT, -1);
    }

    public void setHoroscopeCategoriesCount(int horoscopeCategoriesCount) {
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_CATEGORY_COUNT, horoscopeCategoriesCount).commit();
    }

    public void incrementHoroscopeCategoriesCount() {
        int count = sharedPreferences.getInt(PREFERENCES_HOROSCOPE_CATEGORY_COUNT, 0);
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_CATEGORY_COUNT, ++count).commit();
    }

    public int getHoroscopeSubscribedCount() {
        return sharedPreferences.getInt(PREFERENCES_HOROSCOPE_SUBSCRIBED_COUNT, -1);
    }

    public void setHoroscopeSubscribedCount(int horoscopeSubscribedCount) {
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_SUBSCRIBED_COUNT, horoscopeSubscribedCount).commit();
    }

    public void incrementHoroscopeSubscribedCount() {
        int count = sharedPreferences.getInt(PREFERENCES_HOROSCOPE_SUBSCRIBED_COUNT, 0);
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_SUBSCRIBED_COUNT, ++count).commit();
    }

    public int getHoroscopeMatchesCount() {
        return sharedPreferences.getInt(PREFERENCES_HOROSCOPE_MATCHES_COUNT, -1);
    }

    public void setHoroscopeMatchesCount(int horoscopeMatchesCount) {
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_MATCHES_COUNT, horoscopeMatchesCount).commit();
    }

    public void incrementHoroscopeMatchesCount() {
        int count = sharedPreferences.getInt(PREFERENCES_HOROSCOPE_MATCHES_COUNT, 0);
        sharedPreferences.edit().putInt(PREFERENCES_HOROSCOPE_MATCHES_COUNT, ++count).commit();
    }

    public boolean getHoroscopeFromRate() {
        return sharedPreferences.getBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, false);
    }

    /**
     * The notification handler in AppDependencies sets this to true when its rate action is
     * tapped.
     */
    public void setHoroscopeFromRate(boolean fromNotification) {
        sharedPreferences.edit().putBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, fromNotification).commit();
    }
}
