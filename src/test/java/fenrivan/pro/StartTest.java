/*
 * Runs the app from the launcher and checks three kinds of start-up work. The push tag is sent
 * again from the stored favourite, a notification's rate action opens the store and makes the next
 * splash stop, and requests are made in the device language.
 */
package fenrivan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.onesignal.OneSignal;

import fenrivan.pro.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class StartTest extends AppTest {

    private RecyclerView list() throws Exception {
        RecyclerView list = (RecyclerView) launchHome().findViewById(R.id.recycler);
        idleFor(100);
        return list;
    }

    @Test
    public void startSendsStoredFavouriteChannel() throws Exception {
        RecyclerView list = list();
        // A first run has no favourite, so no tag has been sent yet.
        assertEquals("{}", OneSignal.getTags().toString());
        // The star of position 1 stores id 1, and resetApp then sends that favourite as
        // horoscope_1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourite).performClick();
        // A new process: the channel is sent again from the stored favourite.
        resetApp();
        assertEquals("{horoscope_1=1}", OneSignal.getTags().toString());
    }

    @Test
    public void notificationRateActionOpensStore() throws Exception {
        // Notifications with no data, an empty object or another action are opened first; the
        // launch below must still reach home.
        OneSignal.openNotification("", null, false);
        OneSignal.openNotification("", new JSONObject(), false);
        OneSignal.openNotification("", new JSONObject("{\"actionSelected\":\"id1\"}"), false);
        launchHome();
        OneSignal.openNotification("", new JSONObject("{\"actionSelected\":\"id0\"}"), false);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=fenrivan.pro", store.getDataString());
        // The store is started through the application, so its intent carries exactly the new-task
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
        // While the rate action is pending, a fresh splash finishes as soon as it is set up
        // instead of going on to home.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        // The flag is cleared: the next start goes on.
        launchHome();
    }

    @Test
    @Config(qualifiers = "es")
    public void requestsAskInDeviceLanguage() throws Exception {
        // With the Spanish qualifier the sign list comes back in Spanish, so the second sign reads
        // Tauro.
        assertEquals("Tauro", ((TextView) list().findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.text)).getText().toString());
    }
}
