/*
 * Main list screen: shows the signs in a three-column grid with a navigation drawer, a banner ad
 * and two interstitial ads. onCreate sets up the toolbar, ads, drawer and list in that order, then
 * counts this open and may show one rate prompt. Returns from child screens arrive in
 * onActivityResult, which counts them and shows the transition ad on every Nth one. The back key
 * first closes an open drawer, then shows the exit ad if it is loaded and enabled, and otherwise
 * finishes after a short delay; closing the exit ad also ends in that delayed finish.
 */
package fenrivan.pro.horoscopelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppRateManager;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;

public class HoroscopeListActivity extends HoroscopeActivity {


    /**
     * Created in setupHoroscopeList; onResume checks for null in case it runs before the list
     * exists.
     */
    private HoroscopeListAdapter mAdapter;


    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar mToolbar;
    /**
     * The transition ad's own listener reloads it after each close or failed load. The exit ad is
     * loaded once here, and closing it ends the activity.
     */
    private InterstitialAd mTransitionAd, mExitAd;

    /**
     * Set only by the exit ad's listener. onBackPressed shows the exit ad only when this is true,
     * so a failed or pending load falls back to a plain exit.
     */
    private boolean mIsExitAdLoaded=false;
    /**
     * Counts calls to onActivityResult and starts at zero for each new instance of this activity.
     */
    private int mViewsCounter=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_list);
        AppTagging.getInstance(this).sendScreen(getString(R.string.analytics_screen_horoscope_list));

        // setup toolbar
        mToolbar= initializeToolbar(getString(R.string.drawer_horoscope_home));

        // Runs after the layout is set, because the banner lives in that layout.
        showBannerAd();

        // load interstitial Ad
        mTransitionAd = loadInterstitialAd(getString(R.string.admob_interstitial_screen_transition),
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // An interstitial is shown once per load, so a fresh request right after
                        // closing keeps one ready for the next transition.
                        super.onAdClosed();
                        // load a new ad
                        AdRequest interstitialRequest = new AdRequest.Builder().build();
                        mTransitionAd.loadAd(interstitialRequest);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Send analytics event
                        AppTagging.getInstance(HoroscopeListActivity.this)
                                .sendEvent("server_event",
                                        getString(R.string.analytics_action_ad_error),
                                        getString(R.string.analytics_label_transition_ad));
                        // load a new ad
                        AdRequest interstitialRequest = new AdRequest.Builder().build();
                        // After logging the failure to analytics under the transition-ad label, it
                        // requests again at once.
                        mTransitionAd.loadAd(interstitialRequest);
                    }
                });
        mExitAd = loadInterstitialAd(getString(R.string.admob_interstitial_exit),
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The only place the flag turns true, which is what lets onBackPressed
                        // show the exit ad.
                        mIsExitAdLoaded=true;
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Send analytics event
                        AppTagging.getInstance(HoroscopeListActivity.this)
                                .sendEvent("server_event",
                                        getString(R.string.analytics_action_ad_error),
                                        getString(R.string.analytics_label_exit_ad));
                        mIsExitAdLoaded=false;
                    }
                    @Override
                    public void onAdClosed() {
                        // Closing the exit ad leads to the same delayed finish as a back press
                        // without an ad.
                        exitApp();
                    }
                });
        // setup drawer layout
        setupDrawerLayout();
        // setup horoscope list
        setupHoroscopeList();

        // track views for showing a rate dialog
        AppPreferences.getInstance(this).incrementHoroscopeOpenCount();
        // The open count is incremented first so both checks see this open. The subscription
        // prompt takes priority, and at most one prompt is shown per creation.
        if(AppRateManager.shouldRateBelowSubscription(this)) {
            // Skips the dialog if the activity is already finishing, so no dialog is attached to a
            // closing window.
            if (!isFinishing()) {
                AppRateManager.rateApp(getString(R.string.analytics_action_rate_subscription),this);
            }
            // Resets the subscription count even when the dialog was skipped, so the same
            // threshold will not fire again on the next open.
            AppPreferences.getInstance(this).setHoroscopeSubscribedCount(0);
        } else if(AppRateManager.shouldRateAtOpen(this)) {
            if (!isFinishing()) {
                AppRateManager.rateApp(getString(R.string.analytics_action_rate_opens),this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter!=null) {
            // Rebinds every row so each favourite icon is re-read from preferences, which other
            // screens may have changed.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's icon in line with the drawer, including a drawer that
        // setupDrawerLayout opened from config.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its icon for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Must run after initializeToolbar has set mToolbar, because the toggle is built with it, and
     * before onPostCreate calls syncState on that toggle.
     */
    private void setupDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView= (NavigationView) findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(mMenuListener);
        // open the drawer if enabled in config
        if(AppConfig.getConfig().isDrawerState()){
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        // setup drawer toggle
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,mToolbar,
                R.string.drawer_open,R.string.drawer_close);
        // setDrawerListener keeps a single listener, so the toggle replaces any listener set
        // earlier.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    private void setupHoroscopeList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Three columns, so twelve signs fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter=new HoroscopeListAdapter(this);
        recyclerView.setAdapter(mAdapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=false;

        switch (item.getItemId()){

            // The toolbar's home button opens the drawer directly and reports the event, rather
            // than letting the superclass handle it.
            case android.R.id.home:
                // Send analytics event
                AppTagging.getInstance(this).sendEvent(getString(R.string.analytics_action_drawer));
                mDrawerLayout.openDrawer(GravityCompat.START);
                handled=true;
                break;

            default:
                handled=super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    /**
     * Reports the tap under the item's title, marks the item checked, then routes it. Every case
     * except home hands navigation to the app-wide flow object.
     */
    private void handleMenuItemClick(MenuItem menuItem) {

        // Send analytics event
        AppTagging.getInstance(this)
                .sendEvent("ui_event",
                        getString(R.string.analytics_action_drawer),menuItem.getTitle().toString());

        menuItem.setChecked(true);

        switch (menuItem.getItemId()){
            case R.id.drawer_horoscope_home:
                // This screen is already home, so the only action needed is to close the drawer.
                mDrawerLayout.closeDrawers();
                break;
            case R.id.drawer_horoscope_match:
                HoroscopeApplication.sAppFlow.handleHoroscopeMatchIntent(this);
                break;
            case R.id.drawer_tarot:
                HoroscopeApplication.sAppFlow.handleTarotIntent(this);
                break;
            case R.id.drawer_images:
                HoroscopeApplication.sAppFlow.handleImagesIntent(this);
                break;
            case R.id.drawer_settings:
                HoroscopeApplication.sAppFlow.handleSettingsIntent(this);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts every return from a started screen. With frequency 3, returns 3, 6 and 9 show the
        // ad, provided transition ads are enabled.
        mViewsCounter ++;
        if (AppConfig.getConfig().isShowTransitionAd()
                && mViewsCounter % AppConfig.getConfig().getTransitionAdFrequency()== 0) {
            // show interstitial ad every x times
            if (mTransitionAd!=null) {
                mTransitionAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so the exit ad never shows while the drawer
        // is open.
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawers();
        } else if(mIsExitAdLoaded && AppConfig.getConfig().isShowExitAd()){
            // Finishing is left to the exit ad's onAdClosed, which calls exitApp.
            mExitAd.show();
        } else {
            exitApp();
        }
    }

    /**
     * Posts finish() 1200 ms later on the drawer layout's message queue, so the finish runs on the
     * UI thread after the delay.
     */
    private void exitApp() {
        // finish activity after a short delay
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1200);
    }

    /**
     * Called by the list adapter after a favourite tap returns true from the subscription update.
     */
    public void showSubscriptionSnackbar(){
        // The action opens settings through the app flow and reports the tap together with this
        // screen's name.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout),R.string.snackbar_subscription,Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_read_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send analytics event
                        AppTagging.getInstance(HoroscopeListActivity.this)
                                .sendEvent("ui_event",
                                        getString(R.string.analytics_action_subscription_read_more),
                                        getString(R.string.analytics_screen_horoscope_list));
                        // Start settings activity
                        HoroscopeApplication.sAppFlow.handleSettingsIntent(HoroscopeListActivity.this);

                    }
                }).setActionTextColor(getResources().getColor(R.color.colorAccent));


        snackbar.show();
    }


    private NavigationView.OnNavigationItemSelectedListener mMenuListener =
            new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            handleMenuItemClick(menuItem);
            // Returning true tells NavigationView to show the item as selected.
            return true;
        }
    };
}
