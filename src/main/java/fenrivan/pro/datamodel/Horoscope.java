/*
 * Plain data holder for one sign: a numeric id, the sign's name, the daily text, and the per-topic
 * texts in HoroscopeCategories. The list adapter shows the sign, compares the id with the stored
 * favourite, and builds the thumbnail resource name from the id.
 */
package fenrivan.pro.datamodel;

public class Horoscope {

    private int _id;
    private HoroscopeCategories categories;
    private String daily;
    private String sign;

    /**
     * Leaves every field at its default: id 0 and null for the sign, daily text and categories.
     */
    public Horoscope(){

    }

    public Horoscope(String sign) {
        this.sign = sign;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public HoroscopeCategories getCategories() {
        return categories;
    }

    public void setCategories(HoroscopeCategories categories) {
        this.categories = categories;
    }

    public String getDaily() {
        return daily;
    }

    public void setDaily(String daily) {
        this.daily = daily;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
