package fenrivan.pro.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;
import fenrivan.pro.horoscopelist.HoroscopeListCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MatchTest extends AppTest {

    private HoroscopesMatchActivity match;

    private void openMatch() throws Exception {
        HoroscopeListActivity home = launchHome();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_horoscope_match, 0);
        match = openNext(home, HoroscopesMatchActivity.class);
    }

    /** Picks two signs, taps check, waits for the button; returns the names the spinners show. */
    private String check(int a, int b) throws Exception {
        // Both spinners are set before the click, so the request carries that pair. Positions 4
        // and 0 give "Leo - Aries", which result later expects as the title.
        String picked = pick(R.id.spinner_your_horoscope, a) + " - " + pick(R.id.spinner_other_horoscope, b);
        View button = match.findViewById(R.id.button_check);
        View progress = match.findViewById(R.id.progressBar);
        button.performClick();
        // Checked right after the click, before any idling: the button hides and the progress
        // shows at once, not only when the reply comes.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        return picked;
    }

    private String pick(int id, int position) {
        AppCompatSpinner spinner = (AppCompatSpinner) match.findViewById(id);
        // False asks for no animation. The selected view then shows the sign at that position: 4
        // gives Leo, 2 Gemini and 0 Aries.
        spinner.setSelection(position, false);
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    private HoroscopesMatchResultActivity result(String title, String start) {
        HoroscopesMatchResultActivity result = openNext(match, HoroscopesMatchResultActivity.class);
        assertEquals(title, result.getSupportActionBar().getTitle());
        assertTrue(text(result).startsWith(start));
        return result;
    }

    private static String text(HoroscopesMatchResultActivity result) {
        return ((TextView) result.findViewById(R.id.textview_match)).getText().toString();
    }

    private void assertRetry() {
        // Runs the posted main-thread work, so the snackbar exists before its text is read.
        idle();
        assertEquals(match.getString(R.string.snackbar_error),
                ((TextView) match.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void matchShowsTheBackendTextOfEachPair() throws Exception {
        openMatch();
        String picked = check(4, 0);
        assertEquals("Leo - Aries", picked);
        result(picked, "Leo (fire) and Aries (fire) share their element");
        picked = check(2, 0);
        result(picked, "Gemini (air) and Aries (fire) complement each other");
    }

    @Test
    public void resultSharesThenPromptsRatingAtTheMatchCount() throws Exception {
        openMatch();
        check(4, 0);
        nextStarted(match);
        check(4, 0);
        nextStarted(match);
        check(4, 0);
        HoroscopesMatchResultActivity result = result("Leo - Aries", "Leo (fire)");
        // The started intent wraps the share intent in its EXTRA_INTENT. Its body is the subject,
        // a blank line, then the match text.
        result.findViewById(R.id.button_share).performClick();
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String subject = "Leo and Aries compatibility - https://horoscope.example/match";
        assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(subject + "\n\n" + text(result), share.getStringExtra(Intent.EXTRA_TEXT));
        AppPreferences preferences = AppPreferences.getInstance(result);
        // The rating prompt is timed. At 1400 ms the count still holds the three checks; by 1600
        // ms it is reset to 0 and the dialog with the rate view is showing.
        idleFor(1400);
        assertEquals(3, preferences.getHoroscopeMatchesCount());
        idleFor(200);
        assertEquals(0, preferences.getHoroscopeMatchesCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));
    }

    @Test
    public void errorBringsTheButtonBackWithRetry() throws Exception {
        openMatch();
        backendDown();
        // With the backend down the check still brings the button back, then shows the error
        // snackbar. Its action retries once the server is up.
        check(4, 0);
        assertRetry();
        backendUp();
        match.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> match.findViewById(R.id.button_check).getVisibility() == View.VISIBLE);
        result("Leo - Aries", "Leo (fire)");
        idleFor(1000);
        HoroscopeListCache.horoscopeList.get(4).setSign("Ophiuchus");
        check(4, 0);
        assertRetry();
    }
}
