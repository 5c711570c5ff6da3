/*
 * Base activity for the app's screens. It pairs Facebook app-event activation and deactivation
 * with onResume and onPause, and passes resume, pause and destroy on to the banner ad view. It
 * also offers helpers for the toolbar, the banner and interstitial ads. mBannerAdView stays null
 * until showBannerAd creates it, so each lifecycle call checks it first. Subclasses call the
 * helpers after setting a layout that has the expected view ids.
 */
package fenrivan.pro;

import android.os.BadParcelableException;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HoroscopeActivity extends AppCompatActivity {

    private AdView mBannerAdView;

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Errors from the event logger are swallowed so that a resume never fails on
            // analytics. BadParcelableException is itself a RuntimeException.
            try {
                AppEventsLogger.activateApp(this);
            } catch (BadParcelableException e) {
            } catch (RuntimeException e) {
            }
        }

        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
        // The ad view is destroyed before the activity's own teardown.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                AppEventsLogger.deactivateApp(this);
            } catch (BadParcelableException e) {
            } catch (RuntimeException e) {
            }
        }

        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
        super.onPause();
    }

    /**
     * Needs a layout with R.id.toolbar already set. Only the up arrow is turned on here; handling
     * the tap is left to the subclass.
     */
    protected Toolbar initializeToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        return toolbar;
    }

    protected void showBannerAd() {
        // A layout without banner_layout skips ads without any error.
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        if (bannerLayout != null) {
            if (AppConfig.getConfig().isShowBannerAd()) {
                try {
                    mBannerAdView = new AdView(this);
                    mBannerAdView.setAdUnitId(getString(R.string.admob_banner));
                    mBannerAdView.setAdSize(AdSize.BANNER);
                    bannerLayout.addView(mBannerAdView);
                    // Initiate a generic request to load it with an ad
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mBannerAdView.loadAd(adRequest);
                } catch (AndroidRuntimeException e) {
                    bannerLayout.setVisibility(View.GONE);
                } catch (RuntimeException e) {
                    bannerLayout.setVisibility(View.GONE);
                }
            } else {
                // With banners switched off in config, the empty container takes no space.
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the ad while it is still loading; the listener gets the load outcome, and the ad can
     * only be shown once loaded.
     */
    protected InterstitialAd loadInterstitialAd(String id, AdListener listener) {
        InterstitialAd ad = new InterstitialAd(HoroscopeActivity.this);
        ad.setAdUnitId(id);
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        ad.loadAd(interstitialRequest);
        ad.setAdListener(listener);
        return ad;
    }
}
