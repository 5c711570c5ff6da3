package fenrivan.pro.datamodel;

/**
 * Compatibility of two signs, as the backend's match reply gives it.
 */
public class HoroscopeMatch {

    private String signA;
    private String signB;
    private String match;

    public String getSignA() {
        return signA;
    }

    public String getSignB() {
        return signB;
    }

    public String getMatch() {
        return match;
    }
}
