/*
 * Runs the splash through its outcomes. These are a first run with the cookies dialog, a later run
 * without it, and a return from the store after a rate notification. They also cover an
 * interstitial that fails to fill, and a backend that is down, where saved config and list are
 * used or, with no saved list, a retry snackbar is shown. Tests after the first call launchHome
 * first, so the cookies dialog is already accepted. prefs always reads the application's
 * preferences, and splash builds a fresh screen on each call, so one test can start the app
 * several times.
 */
package fenrivan.pro.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;
import fenrivan.pro.horoscopelist.HoroscopeListCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTest {

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstAndLaterRuns() throws Exception {
        SplashActivity splash = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog cookies = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button opens the ad partners' privacy page and leaves the dialog up. Only
        // the positive button dismisses it, and the cookies flag is then stored as false.
        cookies.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("http://www.google.com/intl/es/policies/privacy/partners/", nextStarted(splash).getDataString());
        assertTrue(cookies.isShowing());
        cookies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(cookies.isShowing());
        waitFor(splash::isFinishing);
        openNext(splash, HoroscopeListActivity.class);
        assertFalse(prefs().getHoroscopeCookies());
        // The backend's config (its thumbnail differs from the bundled one) is used and saved.
        assertTrue(AppConfig.getConfig().getAppInvitesThumbnail().endsWith("/thumbnail.png"));
        assertTrue(prefs().getHoroscopeConfig().contains("/thumbnail.png"));
        assertEquals("Pisces", HoroscopeListCache.getHoroscope(11).getSign());
        assertTrue(prefs().getHoroscopeList().contains("Pisces"));

        // Later run: no dialog.
        SplashActivity later = splash();
        waitFor(later::isFinishing);
        openNext(later, HoroscopeListActivity.class);
        // No new dialog on this run: the latest one is still the first run's cookies dialog.
        assertSame(cookies, ShadowDialog.getLatestDialog());

        // Back from the store after a rate notification: the splash only clears the flag.
        prefs().setHoroscopeFromRate(true);
        // With the rate flag set, the splash finishes during setup and starts nothing through the
        // application, even 500 ms later.
        assertTrue(splash().isFinishing());
        assertFalse(prefs().getHoroscopeFromRate());
        idleFor(500);
        assertNull(nextStarted(later));
    }

    @Test
    public void adFailingAfterTheListGoesOn() throws Exception {
        launchHome();
        // Clearing the cached list makes the splash load it again. noFill makes the stub's
        // interstitial fail 1000 ms after loading starts.
        HoroscopeListCache.horoscopeList = null;
        InterstitialAd.noFill = true;
        SplashActivity splash;
        try {
            splash = splash();
            waitFor(() -> HoroscopeListCache.horoscopeList != null);
            // The list is loaded, but the splash still waits on the ad. The failure a second later
            // lets it go on.
            assertFalse(splash.isFinishing());
            idleFor(1000);
            assertTrue(splash.isFinishing());
        } finally {
            // noFill is static and AppTest does not reset it, so it is cleared even when an
            // assertion fails.
            InterstitialAd.noFill = false;
        }
        openNext(splash, HoroscopeListActivity.class);
    }

    @Test
    public void backendDownUsesSavedDataElseRetries() throws Exception {
        launchHome();
        // Opening the drawer in the saved config lets the test tell the saved config from the
        // backend's one.
        prefs().setHoroscopeConfig(prefs().getHoroscopeConfig().replace("\"drawerState\":false", "\"drawerState\":true"));
        HoroscopeListCache.horoscopeList = null;
        backendDown();
        SplashActivity splash;
        View progress;
        try {
            // The saved config (drawer open) and the saved list are used.
            ShadowDialog.reset();
            HoroscopeListActivity home = launchHome();
            assertEquals(12, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
            DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // Back closes the drawer, then, with no exit ad, leaves after 1.2 s.
            home.onBackPressed();
            // Fifty 16 ms frames, each stepping the drawer's scroller, let the closing slide end.
            for (int i = 0; i < 50; i++) {
                drawer.computeScroll();
                idleFor(16);
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertFalse(home.isFinishing());
            AppConfig.getConfig().setShowExitAd(false);
            home.onBackPressed();
            // Bounds the delay on both sides: not finished at 1100 ms, finished by 1300 ms.
            idleFor(1100);
            assertFalse(home.isFinishing());
            idleFor(200);
            assertTrue(home.isFinishing());

            // No saved list: progress hidden, retry snackbar; retry asks again.
            prefs().setHoroscopeList("");
            splash = splash();
            progress = splash.findViewById(R.id.progressBar);
            waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals("Could not load the data", ((TextView) splash.findViewById(
                    android.support.design.R.id.snackbar_text)).getText().toString());
        } finally {
            // Brought back up in finally, so later tests still have a server.
            backendUp();
        }
        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The retry shows the progress again at once, before any reply.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(splash::isFinishing);
        openNext(splash, HoroscopeListActivity.class);
    }
}
