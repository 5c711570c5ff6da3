/*
 * Holds the app's runtime switches and strings: whether the drawer starts open, rate-prompt flags
 * with their counts, app-invite settings, which ads show and how often, share links and tarot
 * links per language. The constructor fills every field once from the resource tables of the given
 * Context, so the resource XML supplies the starting values. After that, each field has a plain
 * getter and setter that read or replace only this object's copy. The list screen reads it through
 * AppConfig.getConfig() for the drawer, transition-ad and exit-ad settings.
 */
package fenrivan.pro.datamodel;

import android.content.Context;

import fenrivan.pro.R;

public class Config {

    /**
     * When true, the list screen's setupDrawerLayout opens the navigation drawer as soon as the
     * screen is built.
     */
    private boolean drawerState;
    /**
     * Four rate-prompt flags, each matched by name with a count on the next line; nothing in this
     * class links a flag to its count beyond the shared name.
     */
    private boolean rateOpens, rateSubscription, rateMatches, rateCategories;
    private int rateOpensCount, rateSubscriptionCount, rateMatchesCount, rateCategoriesCount;
    /**
     * Invite switches for the categories and matches screens; the link and thumbnail on the next
     * line are stored as plain strings with no format check.
     */
    private boolean showAppInvitesCategories, showAppInvitesMatches;
    private String AppInvitesLink, AppInvitesThumbnail;
    private boolean showBannerAd, showExitAd, showSplashAd, showTransitionAd;
    /**
     * Used by the list screen as a modulo divisor on its return counter. With 3, the transition ad
     * shows on the 3rd, 6th and 9th return, so the value must be nonzero.
     */
    private int transitionAdFrequency;
    private String shareUrlDaily, shareUrlCategory, shareUrlMatch, shareUrlImages;
    private String tarotUrlEnglish, tarotUrlSpanish, tarotUrlPortuguese;

    /**
     * Needs a Context whose resources define every id read below; Resources throws
     * NotFoundException for a missing id, so a new field needs its resource entry too. Lookups
     * follow the current device configuration, so qualified resource folders can supply different
     * values.
     */
    public Config(Context context) {
        this.drawerState = context.getResources().getBoolean(R.bool.open_menu);
        this.rateOpens = context.getResources().getBoolean(R.bool.rate_opens);
        this.rateSubscription = context.getResources().getBoolean(R.bool.rate_subscription);
        this.rateMatches = context.getResources().getBoolean(R.bool.rate_matches);
        this.rateCategories = context.getResources().getBoolean(R.bool.rate_categories);
        this.rateOpensCount = context.getResources().getInteger(R.integer.rate_opens_count);
        this.rateSubscriptionCount = context.getResources().getInteger(R.integer.rate_subscription_count);
        this.rateMatchesCount = context.getResources().getInteger(R.integer.rate_matches_count);
        this.rateCategoriesCount = context.getResources().getInteger(R.integer.rate_categories_count);
        this.showAppInvitesCategories = context.getResources().getBoolean(R.bool.show_app_invites_categories);
        this.showAppInvitesMatches = context.getResources().getBoolean(R.bool.show_app_invites_matches);
        this.AppInvitesLink = context.getResources().getString(R.string.app_invites_link);
        this.AppInvitesThumbnail = context.getResources().getString(R.string.app_invites_thumbnail);


        // Ad, share and tarot settings use the same pattern of one resource read per field, with
        // no range or format validation.
        this.showBannerAd = context.getResources().getBoolean(R.bool.show_banner_ad);
        this.showExitAd = context.getResources().getBoolean(R.bool.show_exit_ad);
        this.showSplashAd = context.getResources().getBoolean(R.bool.show_splash_ad);
        this.showTransitionAd = context.getResources().getBoolean(R.bool.show_transition_ad);
        this.transitionAdFrequency = context.getResources().getInteger(R.integer.transition_ad_frequency);
        this.shareUrlDaily = context.getResources().getString(R.string.share_url_daily);
        this.shareUrlCategory = context.getResources().getString(R.string.share_url_category);
        this.shareUrlMatch = context.getResources().getString(R.string.share_url_match);
        this.shareUrlImages = context.getResources().getString(R.string.share_url_images);
        this.tarotUrlEnglish = context.getResources().getString(R.string.tarot_url_english);
        this.tarotUrlSpanish = context.getResources().getString(R.string.tarot_url_spanish);
        this.tarotUrlPortuguese = context.getResources().getString(R.string.tarot_url_portuguese);

    }

    public boolean isDrawerState() {
        return drawerState;
    }

    /**
     * Changes only this instance; the resources are untouched, and a new Config built from a
     * Context reads the resource value again.
     */
    public void setDrawerState(boolean drawerState) {
        this.drawerState = drawerState;
    }

    public String getTarotUrlEnglish() {
        return tarotUrlEnglish;
    }

    public void setTarotUrlEnglish(String tarotUrlEnglish) {
        this.tarotUrlEnglish = tarotUrlEnglish;
    }

    public String getTarotUrlPortuguese() {
        return tarotUrlPortuguese;
    }

    public void setTarotUrlPortuguese(String tarotUrlPortuguese) {
        this.tarotUrlPortuguese = tarotUrlPortuguese;
    }

    public String getTarotUrlSpanish() {
        return tarotUrlSpanish;
    }

    public void setTarotUrlSpanish(String tarotUrlSpanish) {
        this.tarotUrlSpanish = tarotUrlSpanish;
    }

    public boolean isShowBannerAd() {
        return showBannerAd;
    }

    public void setShowBannerAd(boolean showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public boolean isShowExitAd() {
        return showExitAd;
    }

    public void setShowExitAd(boolean showExitAd) {
        this.showExitAd = showExitAd;
    }

    public boolean isShowSplashAd() {
        return showSplashAd;
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }

    public boolean isShowTransitionAd() {
        return showTransitionAd;
    }

    public void setShowTransitionAd(boolean showTransitionAd) {
        this.showTransitionAd = showTransitionAd;
    }

    public int getTransitionAdFrequency() {
        return transitionAdFrequency;
    }

    /**
     * Stores any value as given; callers must keep it nonzero because the list screen takes the
     * view counter modulo this value.
     */
    public void setTransitionAdFrequency(int transitionAdFrequency) {
        this.transitionAdFrequency = transitionAdFrequency;
    }

    public String getShareUrlDaily() {
        return shareUrlDaily;
    }

    public void setShareUrlDaily(String shareUrlDaily) {
        this.shareUrlDaily = shareUrlDaily;
    }

    public String getShareUrlCategory() {
        return shareUrlCategory;
    }

    public void setShareUrlCategory(String shareUrlCategory) {
        this.shareUrlCategory = shareUrlCategory;
    }

    public String getShareUrlMatch() {
        return shareUrlMatch;
    }

    public void setShareUrlMatch(String shareUrlMatch) {
        this.shareUrlMatch = shareUrlMatch;
    }

    public boolean isRateCategories() {
        return rateCategories;
    }

    public void setRateCategories(boolean rateCategories) {
        this.rateCategories = rateCategories;
    }

    public boolean isRateMatches() {
        return rateMatches;
    }

    public void setRateMatches(boolean rateMatches) {
        this.rateMatches = rateMatches;
    }

    public boolean isRateOpens() {
        return rateOpens;
    }

    public void setRateOpens(boolean rateOpens) {
        this.rateOpens = rateOpens;
    }

    public boolean isRateSubscription() {
        return rateSubscription;
    }

    public void setRateSubscription(boolean rateSubscription) {
        this.rateSubscription = rateSubscription;
    }

    public int getRateCategoriesCount() {
        return rateCategoriesCount;
    }

    public void setRateCategoriesCount(int rateCategoriesCount) {
        this.rateCategoriesCount = rateCategoriesCount;
    }

    public int getRateMatchesCount() {
        return rateMatchesCount;
    }

    public void setRateMatchesCount(int rateMatchesCount) {
        this.rateMatchesCount = rateMatchesCount;
    }

    public int getRateOpensCount() {
        return rateOpensCount;
    }

    public void setRateOpensCount(int rateOpensCount) {
        this.rateOpensCount = rateOpensCount;
    }

    public int getRateSubscriptionCount() {
        return rateSubscriptionCount;
    }

    public void setRateSubscriptionCount(int rateSubscriptionCount) {
        this.rateSubscriptionCount = rateSubscriptionCount;
    }

    public String getAppInvitesLink() {
        return AppInvitesLink;
    }

    public void setAppInvitesLink(String appInvitesLink) {
        // The parameter differs from the capitalised field only in its first letter, so the
        // assignment needs no this prefix.
        AppInvitesLink = appInvitesLink;
    }

    public String getAppInvitesThumbnail() {
        return AppInvitesThumbnail;
    }

    public void setAppInvitesThumbnail(String appInvitesThumbnail) {
        AppInvitesThumbnail = appInvitesThumbnail;
    }

    public boolean isShowAppInvitesCategories() {
        return showAppInvitesCategories;
    }

    public void setShowAppInvitesCategories(boolean showAppInvitesCategories) {
        this.showAppInvitesCategories = showAppInvitesCategories;
    }

    public boolean isShowAppInvitesMatches() {
        return showAppInvitesMatches;
    }

    public void setShowAppInvitesMatches(boolean showAppInvitesMatches) {
        this.showAppInvitesMatches = showAppInvitesMatches;
    }


    public String getShareUrlImages() {
        return shareUrlImages;
    }

    public void setShareUrlImages(String shareUrlImages) {
        this.shareUrlImages = shareUrlImages;
    }
}
