/*
 * For English, Spanish and Portuguese as the default locale, opens the tarot screen from the same
 * home drawer. It checks the web view's page for that language, the title and the single banner
 * child. It then checks that the toolbar's first touchable finishes the screen.
 */
package fenrivan.pro.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;

import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import java.util.Locale;

import org.junit.Test;

public class TarotTest extends AppTest {
    @Test
    public void tarotPageOfTheLanguage() throws Exception {
        HoroscopeListActivity home = launchHome();
        for (String language : new String[] {"en", "es", "pt"}) {
            // Set before each drawer tap; the URL of each new tarot screen follows it.
            Locale.setDefault(new Locale(language));
            ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                    .performIdentifierAction(R.id.drawer_tarot, 0);
            TarotActivity tarot = openNext(home, TarotActivity.class);
            assertEquals("https://horoscope.example/" + language + "/tarot",
                    shadowOf((WebView) tarot.findViewById(R.id.webview_tarot)).getLastLoadedUrl());
            assertEquals("Tarot", tarot.getSupportActionBar().getTitle());
            assertEquals(1, ((ViewGroup) tarot.findViewById(R.id.banner_layout)).getChildCount());
            ((Toolbar) tarot.findViewById(R.id.toolbar)).getTouchables().get(0).performClick();
            assertTrue(tarot.isFinishing());
        }
    }
}
