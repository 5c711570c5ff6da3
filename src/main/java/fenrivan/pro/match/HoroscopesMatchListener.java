/*
 * Retrofit callback for the match request that reports the outcome to analytics and then drives
 * the owning HoroscopesMatchActivity. On success it restores the check button and forwards the
 * results; on failure it calls the activity's error handler.
 */
package fenrivan.pro.match;

import com.google.gson.Gson;

import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HoroscopesMatchListener implements Callback<HoroscopesMatchResponse> {

    private HoroscopesMatchActivity mActivity;

    public HoroscopesMatchListener(HoroscopesMatchActivity activity) {
        mActivity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        // A failure without an HTTP response makes getResponse() null. The resulting
        // NullPointerException is caught and a bare event is sent instead. Otherwise the label
        // reads like "STATUS CODE: 500 - BODY: ...", with the body bytes decoded in the default
        // charset.
        try {
            String json = new String(((TypedByteArray)error.getResponse().getBody()).getBytes());
            AppTagging.getInstance(mActivity).sendEvent("server_event",
                    mActivity.getString(R.string.analytics_action_horoscope_match_error),
                    "STATUS CODE: " + error.getResponse().getStatus()
                            + " - BODY: " + json);
        } catch (NullPointerException e) {
            AppTagging.getInstance(mActivity).sendEvent(
                    "server_event",
                    mActivity.getString(R.string.analytics_action_horoscope_match_error));
        }

        mActivity.handleHoroscopeMatchError();
    }

    @Override
    public void success(HoroscopesMatchResponse horoscopeMatchResponse, Response response) {
        mActivity.showMatchButton();
        Gson gson = new Gson();
        // The results are serialized back to a JSON string before being handed to the app flow.
        HoroscopeApplication.sAppFlow.handleHoroscopeMatchResultIntent(
                gson.toJson(horoscopeMatchResponse.getResults()));
    }
}
