package fenrivan.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.onesignal.OneSignal;

import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTest {

    @Test
    public void pickedSignIsStarredAndNoneClearsIt() throws Exception {
        HoroscopeListActivity home = launchHome();
        Instrumentation back = ReflectionHelpers.getField(home, "mInstrumentation");
        // The first sign (id 0), then "none": the placeholder must not pass for sign 0.
        for (int pick = 1; pick >= 0; pick--) {
            ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                    .performIdentifierAction(R.id.drawer_settings, 0);
            SettingsActivity settings = openNext(home, SettingsActivity.class);
            back.callActivityOnPause(home);
            idleFor(100);
            Spinner spinner = (Spinner) settings.findViewById(R.id.spinner_horoscope_subscription);
            assertEquals(13, spinner.getCount());
            // Preselected on the stored favourite, which that selection leaves stored.
            assertEquals(pick == 1 ? "None" : "Aries",
                    ((TextView) spinner.getSelectedView()).getText().toString());
            assertEquals(pick == 1 ? "{}" : "{horoscope_0=1}", OneSignal.getTags().toString());
            // Robolectric's setSelection tells the listener at once and again on layout: the
            // second time is a pick of the stored sign, which must change nothing.
            spinner.setSelection(pick);
            idleFor(100);
            settings.onBackPressed();
            back.callActivityOnResume(home);
            idleFor(100);
            ImageView star = ((RecyclerView) home.findViewById(R.id.recycler))
                    .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite);
            assertEquals(pick == 1 ? R.drawable.horoscope_favourite_selector
                    : R.drawable.horoscope_non_favourite_selector,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }
}
