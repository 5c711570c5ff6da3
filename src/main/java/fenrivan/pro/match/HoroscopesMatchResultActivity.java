/*
 * Shows one compatibility result, parsed with Gson from the JSON string in the "result" intent
 * extra, with both signs as the title and a share chooser. When
 * AppRateManager.shouldRateBelowMatches allows it, a rating prompt is scheduled shortly after the
 * view is set up, and the matches counter is reset.
 */
package fenrivan.pro.match;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppRateManager;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.HoroscopeMatch;

public class HoroscopesMatchResultActivity extends HoroscopeActivity implements
        View.OnClickListener {

    private Button mShareButton;
    private HoroscopeMatch mMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscopes_match_result);
        AppTagging.getInstance(this).sendScreen(getString(R.string.analytics_screen_horoscope_match_result));
        Gson gson = new Gson();
        // The extra must be present and hold HoroscopeMatch JSON, because the title and the view
        // setup read mMatch right away.
        mMatch = gson.fromJson(getIntent().getStringExtra("result"), HoroscopeMatch.class);
        // For signA "Aries" and signB "Leo", the title reads "Aries - Leo".
        initializeToolbar(mMatch.getSignA() + " - " + mMatch.getSignB());
        showBannerAd();
        setUpView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void setUpView() {
        mShareButton = (Button) findViewById(R.id.button_share);
        mShareButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.textview_match)).setText(mMatch.getMatch());
        ((TextView)findViewById(R.id.textview_match))
                .setMovementMethod(new ScrollingMovementMethod());

        if (AppRateManager.shouldRateBelowMatches(this)) {
            // Posted on the share button's view to run after 1.5 seconds. The isFinishing check
            // skips the prompt if the screen is already closing, but the counter is reset to zero
            // either way.
            mShareButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        AppRateManager.rateApp(
                                HoroscopesMatchResultActivity.this
                                        .getString(R.string.analytics_action_rate_matches),
                                HoroscopesMatchResultActivity.this);
                    }
                    AppPreferences.getInstance(HoroscopesMatchResultActivity.this)
                            .setHoroscopeMatchesCount(0);
                }
            }, 1500 /* 1.5 seconds */);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v == mShareButton) {
            handleShareClick();
        }
    }

    private void handleShareClick() {
        AppTagging.getInstance(this).sendEvent("ui_event",
                getString(R.string.analytics_action_share),
                getString(R.string.analytics_screen_horoscope_match_result));
        startActivity(Intent.createChooser(getShareIntent(), "Share via"));
    }

    private Intent getShareIntent() {
        // A plain-text ACTION_SEND intent, shown through a chooser titled "Share via".
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.match_share_subject,
                        mMatch.getSignA(),
                        mMatch.getSignB(),
                        AppConfig.getConfig().getShareUrlMatch()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareBody());
        return shareIntent;
    }

    /**
     * The body begins with the same formatted subject string, including the share URL, then a
     * blank line and the match text.
     */
    private String getShareBody() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.match_share_subject, mMatch.getSignA(), mMatch.getSignB(), AppConfig.getConfig().getShareUrlMatch()));
        shareText.append("\n").append("\n").append(mMatch.getMatch());
        return shareText.toString();
    }
}
