/*
 * Carries the horoscopes returned by the list request, which HoroscopeListListener reads on
 * success.
 */
package fenrivan.pro.horoscopelist;

import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.restclient.RequestResponse;

import java.util.List;

public class HoroscopeListResponse extends RequestResponse {

    private List<Horoscope> results;

    public List<Horoscope> getResults() {
        return results;
    }

    public void setResults(List<Horoscope> results) {
        this.results = results;
    }
}
