/*
 * Holds one horoscope's text for each topic: career, family, finance, friendship, love and
 * wellness. Each topic is a separate string with a getter and setter. No constructor sets them, so
 * each topic reads null until its setter runs, and callers that show a topic must allow for that.
 */
package fenrivan.pro.datamodel;

public class HoroscopeCategories {

    private String career;
    private String family;
    private String finance;
    private String friendship;
    private String love;
    private String wellness;

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getFinance() {
        return finance;
    }

    public void setFinance(String finance) {
        this.finance = finance;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getWellness() {
        return wellness;
    }

    public void setWellness(String wellness) {
        this.wellness = wellness;
    }
}
