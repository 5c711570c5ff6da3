/*
 * Drives the daily and category screens from a tap on a home row. Their texts are compared with
 * the cached Horoscope of the tapped position, which daily() stores in sign for each test to use.
 * The tests also cover the like action and its link to settings, sharing through a chooser, and
 * the invite and rate prompts after repeated category taps.
 */
package fenrivan.pro.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;
import fenrivan.pro.horoscopelist.HoroscopeListCache;
import fenrivan.pro.match.HoroscopesMatchActivity;
import fenrivan.pro.settings.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class DailyTest extends AppTest {

    /**
     * Formatted once, when the test object is built, in the day/month/year form the screens are
     * expected to show.
     */
    private final String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    private Horoscope sign;

    /** Taps the home row of the position and opens the daily screen. */
    private DailyHoroscopeActivity daily(int position) throws Exception {
        HoroscopeListActivity home = launchHome();
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        // Lets the clock run so the list lays out its rows before one is looked up.
        idleFor(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Read from the list cache that home filled, so the texts on screen can be checked against
        // the data behind the tapped row.
        sign = HoroscopeListCache.getHoroscopeList(home).get(position);
        DailyHoroscopeActivity daily = openNext(home, DailyHoroscopeActivity.class);
        idleFor(100);
        return daily;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static MenuItem item(Activity screen, int id) {
        // Idles first so that work posted to the main looper, such as menu setup, has run before
        // the item is looked up.
        idleFor(100);
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static int iconOf(Activity screen) {
        // Identifies the icon by the drawable resource it was created from, which tells the
        // favourite selector from the non-favourite one.
        return shadowOf(item(screen, R.id.action_like).getIcon()).getCreatedFromResId();
    }

    /** The chooser's intent, checked for the subject and the body "subject\n\ntext". */
    private static void assertShared(Activity screen, String subject, String text) {
        // nextStarted returns the chooser, and the share intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(subject + "\n\n" + text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dailyScreen() throws Exception {
        DailyHoroscopeActivity daily = daily(0);
        View toolbar = daily.findViewById(R.id.toolbar);
        // Position 0 takes the horoscope0 detail artwork as its toolbar background.
        assertEquals(R.drawable.horoscope0_detail, shadowOf(toolbar.getBackground()).getCreatedFromResId());
        assertEquals("Aries", text(daily, R.id.textview_horoscope_title));
        assertEquals(today, text(daily, R.id.textview_horoscope_date));
        assertEquals(sign.getDaily(), text(daily, R.id.textview_horoscope_detail));
        // The bottom buttons are shown for Aries, whereas the sign at position 3 hides them.
        assertEquals(View.VISIBLE, daily.findViewById(R.id.bottom_buttons_layout).getVisibility());
        assertEquals(R.drawable.horoscope_non_favourite_selector, iconOf(daily));

        // Liking makes Aries, id 0, the favourite. The icon switches to the favourite selector and
        // a snackbar offers a way to settings.
        daily.onOptionsItemSelected(item(daily, R.id.action_like));
        idle();
        assertEquals(0, AppPreferences.getInstance(daily).getHoroscopeFavourite());
        assertEquals(R.drawable.horoscope_favourite_selector, iconOf(daily));
        assertEquals(daily.getString(R.string.snackbar_subscription), text(daily, R.id.snackbar_text));
        daily.findViewById(R.id.snackbar_action).performClick();
        SettingsActivity settings = openNext(daily, SettingsActivity.class);
        idleFor(100);
        // Taurus picked in settings: back on the daily screen, Aries is no longer the favourite.
        ((Spinner) settings.findViewById(R.id.spinner_horoscope_subscription)).setSelection(2);
        idleFor(100);
        settings.finish();
        ((Instrumentation) ReflectionHelpers.getField(daily, "mInstrumentation")).callActivityOnResume(daily);
        // Spinner index 2 has stored id 1, which replaces Aries as the favourite.
        assertEquals(1, AppPreferences.getInstance(daily).getHoroscopeFavourite());
        assertEquals(R.drawable.horoscope_non_favourite_selector, iconOf(daily));

        daily.onOptionsItemSelected(item(daily, R.id.action_share));
        // The subject is the sign, today's date and a link; the body is the subject, a blank line
        // and the daily text.
        assertShared(daily, "Aries horoscope for " + today + " - https://horoscope.example/daily", sign.getDaily());
    }

    @Test
    public void categoryScreen() throws Exception {
        DailyHoroscopeActivity daily = daily(0);
        daily.findViewById(R.id.button_love).performClick();
        DailyCategoryActivity category = openNext(daily, DailyCategoryActivity.class);
        assertEquals("Aries", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle());
        // The date line of the category screen is the category name, a dash and today's date.
        assertEquals("Love - " + today, text(category, R.id.textview_horoscope_date));
        assertEquals(sign.getCategories().getLove(), text(category, R.id.textview_horoscope_detail));

        category.findViewById(R.id.button_share).performClick();
        assertShared(category, "Aries, Love horoscope for " + today + " - https://horoscope.example/category",
                sign.getCategories().getLove());
        // On the category screen the Love button stays visible and leads to the match screen.
        assertEquals(View.VISIBLE, category.findViewById(R.id.button_love).getVisibility());
        category.findViewById(R.id.button_love).performClick();
        assertEquals(HoroscopesMatchActivity.class.getName(), nextStarted(category).getComponent().getClassName());
    }

    /** A sign without career texts; invite on the first tap only; rate prompt at the 5th category. */
    @Test
    public void noExtrasInviteOnceAndRate() throws Exception {
        DailyHoroscopeActivity daily = daily(3);
        // The sign at position 3 has no bottom buttons.
        assertEquals(View.GONE, daily.findViewById(R.id.bottom_buttons_layout).getVisibility());
        Intent last = null;
        // Five wellness taps each start the category screen with the wellness text in the
        // "content" extra.
        for (int i = 0; i < 5; i++) {
            daily.findViewById(R.id.button_wellness).performClick();
            last = nextStarted(daily);
            assertEquals(sign.getCategories().getWellness(), last.getStringExtra("content"));
        }
        // AppTagging writes every hit to the log, so counting log lines shows the invite was
        // logged only once.
        assertEquals(1, ShadowLog.getLogsForTag("AppTagging").stream()
                .filter(log -> log.msg.endsWith("appinvites_category / show")).count());

        // Builds the screen from the fifth tap's intent, which is the fifth category view that
        // brings up the rate prompt.
        DailyCategoryActivity category = open(DailyCategoryActivity.class, last);
        assertEquals(View.GONE, category.findViewById(R.id.button_love).getVisibility());
        // Taken before any waiting so the delay can be checked: no new dialog after 1.4 s, and the
        // rate dialog by 1.5 s.
        Dialog before = ShadowDialog.getLatestDialog();
        idleFor(1400);
        assertSame(before, ShadowDialog.getLatestDialog());
        idleFor(100);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));
        // Showing the prompt sets the category count back to zero.
        assertEquals(0, AppPreferences.getInstance(category).getHoroscopeCategoriesCount());
    }
}
