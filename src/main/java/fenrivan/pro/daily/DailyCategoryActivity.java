/*
 * Shows one category of a daily horoscope, built wholly from the launching intent's "sign",
 * "title", "date" and "content" extras, and lets the user share it as plain text. onCreate logs
 * the screen, sets the toolbar from the sign and then wires the view, so the intent must carry
 * these extras before the activity starts. When the title is the love category, a button leads on
 * to the match screen. setUpView may also schedule a delayed rating prompt, and the share subject
 * and body are formatted from the same extras.
 */
package fenrivan.pro.daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppRateManager;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;

/**
 * Daily category screen.
 */
public class DailyCategoryActivity extends HoroscopeActivity implements View.OnClickListener {

    /**
     * Kept as a field so onClick can recognise the share button by identity instead of by id.
     */
    private Button mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_category);
        AppTagging.getInstance(DailyCategoryActivity.this).sendScreen(getString(R.string.analytics_screen_horoscope_daily_category));
        initializeToolbar(getIntent().getStringExtra("sign"));
        showBannerAd();
        setUpView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so items other than home are reported as handled without
        // any action.
        return true;
    }

    private void setUpView() {
        mShareButton = (Button) findViewById(R.id.button_share);
        mShareButton.setOnClickListener(this);
        // The "title" extra must be present, because category.equals below is called on it
        // directly.
        String category = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.textview_horoscope_date)).setText(category + " - " + getIntent().getStringExtra("date"));
        ((TextView) findViewById(R.id.textview_horoscope_detail)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.textview_horoscope_detail)).setMovementMethod(new ScrollingMovementMethod());

        // Only the love category shows and wires the love button; for any other title it stays as
        // the layout defines it.
        if (category.equals(getString(R.string.daily_category_love))) {
            findViewById(R.id.button_love).setOnClickListener(this);
            findViewById(R.id.button_love).setVisibility(View.VISIBLE);
        }

        // The prompt runs 1500 ms later. If the activity is finishing by then the dialog is
        // skipped, but the categories count is still reset to zero, so that chance to prompt is
        // used up either way.
        if (AppRateManager.shouldRateBelowCategoryOpen(this)) {
            mShareButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        AppRateManager.rateApp(getString(R.string.analytics_action_rate_categories), DailyCategoryActivity.this);
                    }
                    AppPreferences.getInstance(DailyCategoryActivity.this).setHoroscopeCategoriesCount(0);
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        // The share button is matched by reference; any other view is matched by id, and views
        // that match neither are ignored.
        if (v == mShareButton) {
            handleShareClick();
        } else if (v.getId() == R.id.button_love) {
            handleLoveMatchClick();
        }
    }

    private void handleShareClick() {
        AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_share), getString(R.string.analytics_screen_horoscope_daily_category));
        startActivity(Intent.createChooser(getShareIntent(), "Share via"));
    }

    private void handleLoveMatchClick() {
        AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_love_match));
        HoroscopeApplication.sAppFlow.handleHoroscopeMatchIntent(DailyCategoryActivity.this);
    }

    private Intent getShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The subject is the same formatted line that opens the body, built from sign, title, date
        // and the configured category share URL.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.daily_share_category_subject, getIntent().getStringExtra("sign"),
                getIntent().getStringExtra("title"),
                getIntent().getStringExtra("date"),
                AppConfig.getConfig().getShareUrlCategory()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareBody());
        return shareIntent;
    }

    /**
     * The body is the subject line, a blank line, then the category content, e.g.
     * "<subject>\n\n<content>".
     */
    private String getShareBody() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.daily_share_category_subject, getIntent().getStringExtra("sign"),
                getIntent().getStringExtra("title"),
                getIntent().getStringExtra("date"),
                AppConfig.getConfig().getShareUrlCategory()));
        shareText.append("\n");
        shareText.append("\n");
        shareText.append(getIntent().getStringExtra("content"));
        return shareText.toString();
    }
}
