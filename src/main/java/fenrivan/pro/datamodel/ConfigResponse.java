/*
 * Response type that carries a Config under the field results.
 */
package fenrivan.pro.datamodel;

import fenrivan.pro.restclient.RequestResponse;

public class ConfigResponse extends RequestResponse {

    private Config results;

    public Config getResults() {
        return results;
    }

    public void setResults(Config results) {
        this.results = results;
    }
}
