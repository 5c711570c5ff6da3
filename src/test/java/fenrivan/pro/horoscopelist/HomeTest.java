/*
 * Launches home and walks through what it offers: the sign list with thumbnails and stars, the
 * favourite toggle with its snackbar, and opening a sign. It then checks the drawer's four screens
 * and the ads shown on returning and on back. Because ads draw nothing, they are detected by work
 * left pending on the main looper.
 */
package fenrivan.pro.horoscopelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTest;
import fenrivan.pro.R;

import org.junit.Test;

public class HomeTest extends AppTest {

    private static View row(HoroscopeListActivity home, int position) {
        // Lets the list settle before a row is looked up, since rows are laid out through the
        // looper.
        idleFor(100);
        return ((RecyclerView) home.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The ad stand-in draws nothing: a shown ad only posts its closing at once. */
    private static boolean adShown() {
        // Each check therefore has to start from an idle looper, which is why the code idles
        // before each return and before back.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void home() throws Exception {
        HoroscopeListActivity home = launchHome();
        assertEquals("Horoscopes", home.getSupportActionBar().getTitle());
        assertTrue(((ViewGroup) home.findViewById(R.id.banner_layout)).getChildAt(0) instanceof AdView);
        View leo = row(home, 4);
        // Rows 3 and 4 share a top while row 2 sits higher, so more than one sign is placed on a
        // line.
        assertEquals(row(home, 3).getTop(), leo.getTop());
        assertTrue(row(home, 2).getTop() < leo.getTop());
        assertEquals("Leo", ((TextView) leo.findViewById(R.id.text)).getText().toString());
        // The thumbnail follows the position, so row 4 shows horoscope4_thumb.
        assertEquals(R.drawable.horoscope4_thumb, icon(leo, R.id.image));
        assertEquals(R.drawable.horoscope_non_favourite_selector, icon(leo, R.id.favourite));

        // The star subscribes; the snackbar's action opens settings; a second tap unsubscribes.
        leo.findViewById(R.id.favourite).performClick();
        // Tapping the star stores id 4 as the favourite and switches the icon to the favourite
        // selector.
        assertEquals(R.drawable.horoscope_favourite_selector, icon(row(home, 4), R.id.favourite));
        assertEquals(4, AppPreferences.getInstance(home).getHoroscopeFavourite());
        assertEquals("You will get a daily notification for this sign", ((TextView) home.findViewById(
                android.support.design.R.id.snackbar_text)).getText().toString());
        home.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The snackbar action opens settings.
        Intent settings = nextStarted(home);
        assertEquals("fenrivan.pro.settings.SettingsActivity", settings.getComponent().getClassName());
        row(home, 4).findViewById(R.id.favourite).performClick();
        assertEquals(R.drawable.horoscope_non_favourite_selector, icon(row(home, 4), R.id.favourite));
        // The second tap stores -1, meaning there is no favourite.
        assertEquals(-1, AppPreferences.getInstance(home).getHoroscopeFavourite());

        row(home, 4).performClick();
        Intent daily = nextStarted(home);
        assertEquals("fenrivan.pro.daily.DailyHoroscopeActivity", daily.getComponent().getClassName());
        assertEquals(4, daily.getIntExtra("position", -1));
        // Tapping a row opens the daily screen with its position in the "position" extra, inside
        // this task.
        assertEquals(0, daily.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        int[] items = {R.id.drawer_horoscope_match, R.id.drawer_tarot, R.id.drawer_images, R.id.drawer_settings};
        String[] screens = {"match.HoroscopesMatchActivity", "tarot.TarotActivity", "images.ImagesActivity",
                "settings.SettingsActivity"};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item listener, just as a tap would.
            menu.performIdentifierAction(items[i], 0);
            Intent screen = nextStarted(home);
            assertEquals("fenrivan.pro." + screens[i], screen.getComponent().getClassName());
            // Started for a result in this task: a new task would return a cancelled result at once.
            assertEquals(0, screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The transition ad shows on the third return (Config: every 3rd).
        for (int i = 1; i <= 3; i++) {
            idle();
            // Each return reuses the daily intent as a result for request code 0, and only the
            // third return shows an ad.
            shadowOf(home).receiveResult(daily, 0, null);
            assertEquals(i == 3, adShown());
        }

        // Back shows the loaded exit ad; closing it leaves after 1.2 s.
        idle();
        home.onBackPressed();
        assertTrue(adShown());
        // At 1.1 s home has not finished yet; 0.2 s more passes the 1.2 s mark.
        idleFor(1100);
        assertFalse(home.isFinishing());
        idleFor(200);
        assertTrue(home.isFinishing());
    }
}
