package fenrivan.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.OneSignal;

import fenrivan.pro.horoscopelist.HoroscopeListActivity;
import fenrivan.pro.horoscopelist.HoroscopeListCache;
import fenrivan.pro.splash.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Runs the app from its manifest under Robolectric against the backend and Flickr stand-in.
 * Static singletons of the app outlive a test, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = StandInServer.startForApp();
        }
        AppPreferences.instance = null;
        HoroscopeListCache.horoscopeList = null;
        OneSignal.getTags().clear();
        // The application was created before the statics above were reset: start it again.
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected void backendDown() {
        server.stop();
    }

    protected void backendUp() throws Exception {
        server = StandInServer.start(server.getPort());
    }

    /** Idles the main looper until the condition holds, as replies come on other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen started through the application (AppFlow) or the given activity. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(from).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen, which must be of the given class, built as Android would. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
        }
        return open(screen, intent);
    }

    /** From the launcher: splash, cookies accepted on a first run, list loaded, then home. */
    protected HoroscopeListActivity launchHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (!splash.isFinishing()) {
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(splash::isFinishing);
        }
        return openNext(splash, HoroscopeListActivity.class);
    }
}
