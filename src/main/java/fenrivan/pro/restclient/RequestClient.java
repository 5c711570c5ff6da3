/*
 * Builds one shared Retrofit client for the backend API on first use and returns that same
 * instance to every later caller. Each request passes through an interceptor that adds the device
 * language as a query parameter and a fixed app-number header of 1.
 */
package fenrivan.pro.restclient;

import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RequestClient {
    /**
     * Read once, when the class loads: the backend.url system property overrides the built-in
     * default.
     */
    private static final String API_URL = System.getProperty("backend.url", "https://backend.example/");

    private static final String PARAM_LANGUAGE = "lang";

    private static final String PARAM_NUMBER = "app-number";

    private static RequestInterface sApiClient;

    public static RequestInterface getApiService() {
        if (sApiClient == null) {
            final RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .setRequestInterceptor(new CustomRequestInterceptor())
                    .build();
            sApiClient = restAdapter.create(RequestInterface.class);
        }
        return sApiClient;
    }

    public static class CustomRequestInterceptor implements RequestInterceptor {

        @Override
        public void intercept(RequestFacade request) {
            // The locale is read on every request, so a change of device language applies to the
            // next call.
            request.addQueryParam(PARAM_LANGUAGE, Locale.getDefault().getLanguage());
            request.addHeader(PARAM_NUMBER, "1");
        }
    }
}
