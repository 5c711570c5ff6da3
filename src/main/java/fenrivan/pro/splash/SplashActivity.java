/*
 * Runs the startup screen. It fetches the app config, falls back to the last saved config when the
 * request fails, then either shows a cookies dialog or requests the horoscope list. An
 * interstitial ad loads at the same time, and two flags coordinate it with the list result: the ad
 * is shown once the list has succeeded and the ad has loaded, whichever comes last. The next
 * screen opens when the ad closes, when it fails while the list waits, or at once when no ad is
 * used. A flag set by the rating flow makes the screen close at once, skipping all of this.
 */
package fenrivan.pro.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Config;
import fenrivan.pro.datamodel.ConfigResponse;
import fenrivan.pro.horoscopelist.HoroscopeListListener;
import fenrivan.pro.restclient.RequestClient;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SplashActivity extends HoroscopeActivity {

    /**
     * Ad to be shown before the activity.
     */
    private InterstitialAd mSplashAd;

    /**
     * Flag to know if application should show interstitial ad.
     */
    private boolean mShouldShowSplashAd = false;

    /**
     * Helper flag to know if splash was already loaded before request success.
     */
    private boolean mIsSplashAdLoaded = false;

    /**
     * Closing the ad always moves on to the next screen; a failed load moves on only if the list
     * has already succeeded and is waiting for the ad.
     */
    private AdListener mSplashAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // If the list is already waiting, the ad is shown now; otherwise the ad is marked
            // ready, so handleHoroscopeListSuccess can show it later.
            if (mShouldShowSplashAd && mSplashAd != null) {
                mSplashAd.show();
            } else {
                mIsSplashAdLoaded = true;
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The ad is only shown after the list succeeds, so closing it is the point where the
            // app moves on.
            handleNextActivity();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            AppTagging.getInstance(SplashActivity.this).sendEvent("server_event",
                    getString(R.string.analytics_action_ad_error),
                    getString(R.string.analytics_label_splash_ad));
            // With the ad set to null, handleHoroscopeListSuccess goes straight to the next
            // screen; if the list already waits for the ad, the app goes on now.
            mSplashAd = null;
            if (mShouldShowSplashAd) {
                handleNextActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load view
        setContentView(R.layout.activity_splash);

        AppTagging.getInstance(SplashActivity.this)
                .sendScreen(getString(R.string.analytics_screen_splash));

        // Coming back from the rating flow: the flag is cleared so the next launch runs normally,
        // and the screen closes without loading the ad or the config.
        if (AppPreferences.getInstance(SplashActivity.this).getHoroscopeFromRate()) {
            AppPreferences.getInstance(SplashActivity.this).setHoroscopeFromRate(false);
            finish();
        } else {
            // Load ad
            mSplashAd = loadInterstitialAd(
                    getString(R.string.admob_interstitial_splash), mSplashAdListener);

            // Call API to retrieve app config.
            RequestClient.getApiService().getAppConfig(new retrofit.Callback<ConfigResponse>() {
                // Stores the new config in AppConfig and also saves it as JSON; the failure path
                // below reads that copy back when a later launch cannot reach the server.
                @Override
                public void success(ConfigResponse configResponse, Response response) {
                    AppConfig.getInstance().setConfig(configResponse.getResults());

                    // Save config in shared preferences
                    Gson gson = new Gson();
                    AppPreferences.getInstance(SplashActivity.this)
                            .setHoroscopeConfig(
                                    gson.toJson(configResponse.getResults(), Config.class));

                    onConfigDone();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Logs the HTTP status and body when the server answered; a failure with no
                    // response, such as a network error, has a null response, so it falls into the
                    // catch and is logged without details.
                    try {
                        String errorBody =
                                new String(
                                        ((TypedByteArray) error.getResponse().getBody()).getBytes());

                        AppTagging.getInstance(SplashActivity.this).sendEvent(
                                "server_event",
                                getString(R.string.analytics_action_config_error),
                                "STATUS CODE: " + error.getResponse().getStatus()
                                        + " - BODY: " + errorBody);
                    } catch (NullPointerException exception) {
                        AppTagging.getInstance(SplashActivity.this).sendEvent(
                                "server_event",
                                getString(R.string.analytics_action_config_error));
                    }

                    // If a config was stored before, use it
                    if (!AppPreferences.getInstance(SplashActivity.this)
                            .getHoroscopeConfig()
                            .equals("")) {
                        // Load config from shared preferences
                        String strConfig = AppPreferences.getInstance(SplashActivity.this)
                                .getHoroscopeConfig();

                        // Restores the last saved config; if none was ever saved, AppConfig is
                        // left as it was.
                        Gson gson = new Gson();
                        Config config = gson.fromJson(strConfig, Config.class);

                        // Store config
                        AppConfig.getInstance().setConfig(config);
                    }

                    onConfigDone();
                }
            });
        }
    }

    /**
     * Handle action after retrieving app config, no matter if it was success or fail.
     */
    private void onConfigDone() {
        // Show cookie dialog
        if (AppConfig.getInstance().shouldShowCookiesDialog() && !isFinishing()) {
            // The list request waits for the dialog's OK button, so startup cannot go on until the
            // notice is accepted; if the activity is finishing, the dialog is skipped and the list
            // is requested straight away.
            showCookiesDialog();
        } else {
            // Load horoscope list from backend
            RequestClient.getApiService().getHoroscopeList(new HoroscopeListListener(this));
        }
    }

    /**
     * Handle error while retrieving the horoscope list from server.
     */
    public void handleHoroscopeListError() {
        // Hides the progress bar and shows a snackbar that stays until acted on, since its
        // duration is overridden to indefinite; retry shows the progress bar again and repeats the
        // list request with a new listener, and each call here shows a new snackbar.
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        // Show snackbar when failed to load
        Snackbar.make(findViewById(R.id.layout_parent), R.string.snackbar_error,
                Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_error_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Show progress bar while request is in progress
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

                        // Reload request
                        RequestClient.getApiService().getHoroscopeList(new HoroscopeListListener(SplashActivity.this));
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .show();
    }

    /**
     * Handle success while retrieving the horoscope list from server.
     */
    public void handleHoroscopeListSuccess() {
        // Show ad
        if (AppConfig.getConfig().isShowSplashAd() && mIsSplashAdLoaded && mSplashAd != null) {
            // Three cases. If the ad is enabled and loaded, it is shown now. If it is enabled but
            // still loading, the flag is set so onAdLoaded shows it. If it is disabled, or already
            // failed and set to null, the app moves on at once. Example: the list succeeds before
            // the ad loads, so the flag is set, and onAdLoaded shows the ad later.
            mSplashAd.show();
        } else if (mSplashAd != null && AppConfig.getConfig().isShowSplashAd()) {
            mShouldShowSplashAd = true;
        } else {
            handleNextActivity();
        }
    }

    /**
     * Start the next activity and close this one.
     */
    private void handleNextActivity() {
        // The next screen is started through the shared app flow object, and finishing takes the
        // splash off the back stack, so Back does not return to it.
        HoroscopeApplication.sAppFlow.handleHoroscopeListIntent();
        finish();
    }

    /**
     * Shows a cookies notice that holds up startup until OK is pressed.
     */
    private void showCookiesDialog() {
        AppTagging.getInstance(this).sendEvent(getString(R.string.analytics_action_cookies_dialog));

        final AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setMessage(getString(R.string.cookies_message));
        // Back and outside taps cannot dismiss it, so the OK button is the only way on.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The placeholder click listeners make the dialog create both buttons; the real handlers
        // are attached in onShow.
        alertDialog
                .setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cookies_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });
        alertDialog
                .setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cookies_button_see_more),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        // The buttons exist only once the dialog is shown, so their View click listeners are
        // replaced here. This skips the dialog's automatic dismiss, which is why OK dismisses
        // explicitly and See more leaves the dialog open.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        AppTagging.getInstance(SplashActivity.this).sendEvent(
                                getString(R.string.analytics_action_cookies_dialog_ok));
                        AppPreferences
                                .getInstance(SplashActivity.this)
                                .setHoroscopeCookies(false);

                        // Load list of horoscopes
                        RequestClient.getApiService()
                                .getHoroscopeList(new HoroscopeListListener(SplashActivity.this));
                    }
                });

                Button seeMoreButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                seeMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppTagging.getInstance(SplashActivity.this).sendEvent(
                                getString(R.string.analytics_action_cookies_dialog_see_more));

                        // Opens the policy page in whatever app handles web links; the dialog
                        // stays open behind it, so the user comes back to it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.google.com/intl/es/policies/privacy/partners/"));
                        startActivity(intent);
                    }
                });
            }
        });

        alertDialog.show();
    }
}
