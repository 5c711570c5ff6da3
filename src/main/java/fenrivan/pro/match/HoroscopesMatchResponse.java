/*
 * Response body of the match request, carrying the HoroscopeMatch under results alongside whatever
 * fields RequestResponse defines.
 */
package fenrivan.pro.match;

import fenrivan.pro.datamodel.HoroscopeMatch;
import fenrivan.pro.restclient.RequestResponse;

public class HoroscopesMatchResponse extends RequestResponse {

    private HoroscopeMatch results;

    public HoroscopeMatch getResults() {
        return results;
    }

    public void setResults(HoroscopeMatch results) {
        this.results = results;
    }
}
