/*
 * Handles the reply to the horoscope list request made from the splash screen. On success the list
 * goes into the in-memory cache and, as JSON, into preferences, and then the splash screen carries
 * on. On failure it sends an analytics event with the status and body when they are available. It
 * then continues with the previously saved list if there is one, and reports an error only when
 * nothing was saved.
 */
package fenrivan.pro.horoscopelist;

import com.google.gson.Gson;

import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTagging;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.splash.SplashActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HoroscopeListListener implements Callback<HoroscopeListResponse> {

    private SplashActivity mActivity;

    public HoroscopeListListener(SplashActivity activity) {
        mActivity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        try {
            // When the error carries no response or body, the NullPointerException thrown here
            // falls back to the event below, which has no details.
            String respuesta = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
            AppTagging.getInstance(mActivity).sendEvent("server_event",
                    mActivity.getString(R.string.analytics_action_horoscope_list_error),
                    "STATUS CODE: " + error.getResponse().getStatus() +
                    " - BODY: " + respuesta);
        } catch (NullPointerException exception) {
            AppTagging.getInstance(mActivity).sendEvent("server_event",
                    mActivity.getString(R.string.analytics_action_horoscope_list_error));
        }
        // An empty saved string means no earlier list exists, so there is nothing to fall back on.
        if (AppPreferences.getInstance(mActivity).getHoroscopeList().equals("")) {
            mActivity.handleHoroscopeListError();
        } else {
            mActivity.handleHoroscopeListSuccess();
        }
    }

    @Override
    public void success(HoroscopeListResponse horoscopeListResponse, Response response) {
        List<Horoscope> horoscopeList = horoscopeListResponse.getResults();
        // Cache values
        HoroscopeListCache.setHoroscopeList(horoscopeList);
        // Save values
        AppPreferences.getInstance(mActivity).setHoroscopeList((new Gson()).toJson(horoscopeList));
        mActivity.handleHoroscopeListSuccess();
    }

}
