/*
 * Keeps the horoscope list in a static field shared by the whole app. The first read fills it from
 * the JSON string saved in AppPreferences. setHoroscopeList replaces it directly. getHoroscope
 * searches only what is already loaded and never reads preferences, so a lookup finds nothing
 * until the list has been loaded or set.
 */
package fenrivan.pro.horoscopelist;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fenrivan.pro.AppPreferences;
import fenrivan.pro.datamodel.Horoscope;

import java.util.Iterator;
import java.util.List;

public class HoroscopeListCache {

    public static List<Horoscope> horoscopeList;

    public static List<Horoscope> getHoroscopeList(Context context) {
        if (horoscopeList == null) {
            String horoscopeListString = AppPreferences.getInstance(context).getHoroscopeList();
            horoscopeList = new Gson().fromJson(horoscopeListString,
                    new TypeToken<List<Horoscope>>(){}.getType());
        }
        return horoscopeList;
    }

    public static void setHoroscopeList(List<Horoscope> horoscopeList) {
        HoroscopeListCache.horoscopeList = horoscopeList;
    }

    public static Horoscope getHoroscope(int id) {
        if (horoscopeList != null) {
            Iterator<Horoscope> iterator = horoscopeList.iterator();
            while (iterator.hasNext()) {
                Horoscope horoscope = iterator.next();
                // Linear scan: the first entry with a matching id wins. Null means there was no
                // match or nothing was loaded.
                if (horoscope.get_id() == id) {
                    return horoscope;
                }
            }
        }
        return null;
    }

}
