/*
 * Shows the tarot page in a web view, with the usual toolbar, banner ad and screen hit. The page
 * address comes from the current Config and is picked by the device language.
 */
package fenrivan.pro.tarot;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.R;

import java.util.Locale;

/**
 * Tarot page of the device language in a web view.
 */
public class TarotActivity extends HoroscopeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot);
        AppTagging.getInstance(this).sendScreen(getString(R.string.analytics_screen_horoscope_tarot));
        initializeToolbar(getString(R.string.drawer_tarot));
        showBannerAd();
        ((WebView) findViewById(R.id.webview_tarot)).loadUrl(getTarotUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, but only the home (up) button finishes the
        // screen.
        return true;
    }

    private String getTarotUrl() {
        // Only the bare language code is matched, so "es" and "pt" get their own pages and any
        // other language, such as "et", falls back to the English one.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("es")) {
            return AppConfig.getConfig().getTarotUrlSpanish();
        } else if (language.equals("pt")) {
            return AppConfig.getConfig().getTarotUrlPortuguese();
        }
        return AppConfig.getConfig().getTarotUrlEnglish();
    }
}
