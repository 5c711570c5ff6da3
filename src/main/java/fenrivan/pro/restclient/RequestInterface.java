/*
 * Declares the backend endpoints as a Retrofit interface: the full horoscope list, a match between
 * two signs, and the app config. Each method returns nothing and delivers the parsed response or
 * the error through its Callback.
 */
package fenrivan.pro.restclient;

import fenrivan.pro.datamodel.ConfigResponse;
import fenrivan.pro.horoscopelist.HoroscopeListResponse;
import fenrivan.pro.match.HoroscopesMatchResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface RequestInterface {

    @GET("/horoscope/all")
    void getHoroscopeList(Callback<HoroscopeListResponse> callback);

    /**
     * The two signs fill the path in order, first sign then second.
     */
    @GET("/match/{signa}/{signb}")
    void getHoroscopesMatch(
            @Path("signa") String signA,
            @Path("signb") String signB,
            Callback<HoroscopesMatchResponse> callback);

    @GET("/app/config")
    void getAppConfig(Callback<ConfigResponse> configCallback);
}
