/*
 * Opens the images screen from home's drawer and checks three things: the Flickr album picked by
 * the device language, the retry snackbar when no answer comes, and photo sharing. Sharing first
 * asks for storage permission, then saves the image through the content resolver and opens a
 * chooser. Home is launched before each test.
 */
package fenrivan.pro.images;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import fenrivan.pro.AppTest;
import fenrivan.pro.R;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

public class ImagesTest extends AppTest {

    private HoroscopeListActivity home;

    @Before
    public void launch() throws Exception {
        home = launchHome();
    }

    /** Images opened from the drawer of home in the given device language. */
    private ImagesActivity open(String language) {
        // The default locale decides the album, so it is set before the screen is built.
        Locale.setDefault(new Locale(language));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_images, 0);
        return openNext(home, ImagesActivity.class);
    }

    /** Waits for the grid and its first photo, and returns how many photos it shows. */
    private int photos(ImagesActivity images) throws Exception {
        GridView grid = (GridView) images.findViewById(R.id.video_list);
        // Done once a cell exists and its preview has a drawable, that is, once the first photo
        // has loaded.
        waitRunning(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.list_item_preview)).getDrawable() != null);
        assertEquals(View.GONE, images.findViewById(R.id.progressBar).getVisibility());
        return grid.getAdapter().getCount();
    }

    /** Waits with the clock running, as Picasso hands over its bitmaps after a delay. */
    private void waitRunning(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Advances the clock 50 ms on each poll, on top of waitFor's own sleep and idle, so
            // delayed posts get delivered.
            idleFor(50);
            return condition.call();
        });
    }

    private String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppTagging");
        // AppTagging logs every hit, so the last line under its tag is the latest event.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void photosOfTheLanguage() throws Exception {
        // The English album answers with three photos and the Spanish album with four.
        assertEquals(3, photos(open("en")));
        assertEquals(4, photos(open("es")));
    }

    @Test
    public void albumByLanguageCode() throws Exception {
        // Portuguese shares the Spanish album; Estonian ("eesti") is not Spanish.
        assertEquals(4, photos(open("pt")));
        assertEquals(3, photos(open("et")));
    }

    @Test
    public void noAnswerShowsRetry() throws Exception {
        // The server is stopped before the screen sends its request, so the album request gets no
        // answer.
        backendDown();
        ImagesActivity images = open("en");
        waitFor(() -> images.findViewById(R.id.snackbar_action) != null);
        assertEquals("Could not load the data",
                ((TextView) images.findViewById(R.id.snackbar_text)).getText().toString());
        // The server restarts on the same port so the retry reaches it at the same address.
        backendUp();
        images.findViewById(R.id.snackbar_action).performClick();
        // Retry shows the progress bar again and sends the request anew.
        assertEquals(View.VISIBLE, images.findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, photos(images));
    }

    @Test
    public void shareAsksPermissionThenSavesAndOpensChooser() throws Exception {
        ImagesActivity images = open("en");
        photos(images);
        View share = ((GridView) images.findViewById(R.id.video_list)).getChildAt(0)
                .findViewById(R.id.button_share);
        share.performClick();
        PermissionsRequest request = shadowOf(images).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Without the permission, the tap asks for it and logs a permission request event.
        assertTrue(lastEvent().endsWith("permission / request"));
        nextStarted(images); // the system's permission dialog

        // After a denial, nothing is started.
        images.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(nextStarted(images));

        // Granting the permission and registering an output stream for the saved URI let the save
        // succeed; the chooser then carries that URI as the stream.
        shadowOf(images.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Uri saved = Uri.parse("content://media/external/images/media/1");
        shadowOf(images.getContentResolver()).registerOutputStream(saved, new ByteArrayOutputStream());
        images.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The chooser only comes after Picasso's delayed bitmap has arrived, so the wait keeps the
        // clock running.
        waitRunning(() -> shadowOf(images).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(images);
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The subject is the images title followed by a link.
        assertEquals("Horoscope images - https://horoscope.example/images",
                sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Granted now, the share saves at once; the media store takes no second image here.
        share.performClick();
        // This time the save ends in a share_error event and no chooser is started.
        waitRunning(() -> lastEvent().endsWith("share / share_error"));
        assertNull(nextStarted(images));
    }
}
