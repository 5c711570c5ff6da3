/*
 * Checks when the rate dialog appears on opening home and what each of its buttons does. Before
 * each launch, the open count and the subscription count are seeded in AppPreferences.
 */
package fenrivan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RateTest extends AppTest {

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private HoroscopeListActivity home;

    /** Opens home as the given open; returns the rate dialog shown, or null. */
    private Dialog openHome(int opens) throws Exception {
        // The launch adds one open, so storing opens - 1 makes this launch the given open; for
        // example, 5 stores 4.
        prefs().setHoroscopeOpenCount(opens - 1);
        // Clears any dialog from an earlier launch so it is not taken for this launch's dialog.
        ShadowDialog.reset();
        home = launchHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void rateNowOnTheFifthOpen() throws Exception {
        Dialog rate = openHome(5);
        assertTrue(rate.isShowing());
        assertEquals("Rate Horoscope", ((TextView) rate.findViewById(R.id.title)).getText().toString());
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=fenrivan.pro",
                nextStarted(home).getDataString());
        // Once Rate has been pressed, the prompt stays away even on the tenth open.
        assertNull(openHome(10));
    }

    @Test
    public void countRules() throws Exception {
        // Subscription count reached: prompt, count reset; later stores the time.
        prefs().setHoroscopeSubscribedCount(3);
        Dialog rate = openHome(6);
        assertEquals(0, prefs().getHoroscopeSubscribedCount());
        rate.findViewById(R.id.rateLater).performClick();
        assertFalse(rate.isShowing());
        // Later is recorded in the appirater preferences as the time it was pressed, so the stored
        // value is a positive long.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("fenrivan.pro.appirater", 0)
                .getLong("date_reminder_pressed", 0) > 0);
        // Right after Later, the next open shows nothing.
        assertNull(openHome(7));
        // Later does not stop the open-count prompt; no does.
        openHome(10).findViewById(R.id.cancel).performClick();
        assertNull(openHome(15));
    }
}
