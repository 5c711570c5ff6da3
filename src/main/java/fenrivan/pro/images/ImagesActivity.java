/*
 * Shows a shuffled grid of album photos and lets the user share one. ParseTask downloads the album
 * reply in the background, choosing the address by device language. parseJSON turns the reply's
 * photoset into mPhotoHelper and mFlickrPhotos, and onPostExecute then either builds the grid or
 * shows a retry snackbar that runs the task again. Sharing stores the picture in mSharePicture and
 * asks for storage permission when needed, resuming in onRequestPermissionsResult. The image is
 * then loaded, inserted into the media store, and its URI handed to a send chooser.
 */
package fenrivan.pro.images;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.FlickrImage;
import fenrivan.pro.datamodel.FlickrImageHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesActivity extends HoroscopeActivity {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the storage
     * permission request.
     */
    private static final int REQUEST_PERMISSION_CODE = 209;

    private GridView mGridView;

    protected FlickrImageHelper mPhotoHelper;
    /**
     * Set by parseJSON on the background thread and read on the main thread in onPostExecute; null
     * or empty means loading failed.
     */
    private List<FlickrImage> mFlickrPhotos;

    /**
     * Picture waiting on the permission reply, so its share can resume once access is granted.
     */
    private FlickrImage mSharePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_images);
        AppTagging.getInstance(this).sendScreen(getString(R.string.analytics_screen_horoscope_images));
        initializeToolbar(getString(R.string.drawer_images));
        showBannerAd();

        // Loading starts straight away; the grid is built only after the task finishes.
        new ParseTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu items count as handled, but only the home
        // button closes the screen.
        return true;
    }


    /**
     * Expects mFlickrPhotos to be set and non-empty, which onPostExecute checks before calling
     * this.
     */
    private void setUpView() {
        mGridView = (GridView)findViewById(R.id.video_list);
        ImagesAdapter adapter = new ImagesAdapter(this, mFlickrPhotos);
        mGridView.setAdapter(adapter);
    }

    /**
     * Called from the adapter's share button. Without write access, the picture is only remembered
     * and the permission request starts; the share then continues in onRequestPermissionsResult.
     */
    public void handleShareImage(FlickrImage picture) {
        mSharePicture = picture;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            AppTagging.getInstance(this).sendEvent("ui_event",
                    getString(R.string.analytics_action_permission),
                    getString(R.string.analytics_label_permission_request));
            ActivityCompat.requestPermissions(this,
                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        } else {
            getShareImageUri(picture);
        }
    }

    /**
     * The subject and the text both use the same share string built from the configured images
     * URL, and the image URI goes in as the stream.
     */
    public void handleShareIntent(Uri imageUri) {
        AppTagging.getInstance(this).sendEvent("ui_event",
                getString(R.string.analytics_action_share),
                getString(R.string.analytics_screen_horoscope_images));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.image_share_subject,
                AppConfig.getConfig().getShareUrlImages()));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.image_share_subject,
                AppConfig.getConfig().getShareUrlImages()));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * A share intent needs a URI rather than a bitmap, so the loaded bitmap is first written to
     * the media store.
     */
    private void getShareImageUri(FlickrImage picture) {
        Picasso.with(this).load(picture.getFlickrImageURL()).into(new Target() {
            @Override
            public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                try {
                    // insertImage returns null when it cannot store the image; Uri.parse then
                    // throws NullPointerException, which is reported as a share error.
                    String pathofBmp = MediaStore.Images.Media.insertImage(
                            ImagesActivity.this.getContentResolver(),
                            bitmap, "title", null);
                    handleShareIntent(Uri.parse(pathofBmp));
                } catch (NullPointerException exception) {
                    AppTagging.getInstance(ImagesActivity.this).sendEvent("ui_event",
                            getString(R.string.analytics_action_share),
                            getString(R.string.analytics_label_share_error));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the storage request code is handled; any other code is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted!
                    if (mSharePicture != null) {
                        // Resumes the share that was waiting for this permission.
                        getShareImageUri(mSharePicture);
                    }
                    AppTagging.getInstance(this).sendEvent("ui_event",
                            getString(R.string.analytics_action_permission),
                            getString(R.string.analytics_label_permission_granted));
                } else {
                    // permission denied!
                    AppTagging.getInstance(this).sendEvent("ui_event",
                            getString(R.string.analytics_action_permission),
                            getString(R.string.analytics_label_permission_rejected));
                }
                break;
            }
        }
    }

    /**
     * The snackbar stays until it is dismissed. Retry shows the progress bar again and reruns
     * ParseTask, whose onPostExecute hides the bar once more.
     */
    public void handleImagesError() {
        AppTagging.getInstance(this).sendEvent("server_event",
                getString(R.string.analytics_action_images_error));
        Snackbar.make(findViewById(R.id.layout_parent), R.string.snackbar_error,
                Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_INDEFINITE).setAction(
                R.string.snackbar_error_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        new ParseTask().execute();
                    }
        }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
    }

    /**
     * Keeps only the photoset object of the reply and maps it with Gson to FlickrImageHelper. When
     * parsing fails, mPhotoHelper keeps whatever it held before, and mFlickrPhotos changes only
     * when mPhotoHelper is non-null.
     */
    private void parseJSON(String msg) {
        String ps;

        Gson myGson = new Gson();

        try {
            if (msg != null && !msg.equals("No Connection")) {
                try {
                    JSONObject mainObject = new JSONObject(msg);
                    // A reply without "photoset" makes get throw JSONException, which is handled
                    // the same way as malformed JSON.
                    ps = mainObject.get("photoset").toString();
                    mPhotoHelper = myGson.fromJson(ps, FlickrImageHelper.class);
                } catch (JSONException jse) {
                    Log.i("JSON", "Error parsing JSON data from Flickr");
                }
                if (mPhotoHelper != null) {
                    mFlickrPhotos = mPhotoHelper.getPhotoList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download and parsing off the main thread. Results pass through the activity's
     * fields, because the task's return value is always null.
     */
    protected class ParseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... unused) {
            String inline = "";
            String result = "";
            String url_place;
            String language = Locale.getDefault().getLanguage();
            // Spanish and Portuguese, by their ISO codes, pick the Spanish album, anything else
            // the English one.
            if (language.contains("es") || language.contains("ES") ||
                    language.contains("pt") || language.contains("PT")) {
                url_place = FlickrImageHelper.getSpanishAlbumApiUrl();
            } else {
                url_place = FlickrImageHelper.getEnglishAlbumApiUrl();
            }
            // A malformed address leaves url null, so no request is made and result stays empty.
            URL url = null;
            try {
                url = new URL(url_place);
            } catch (final Exception e) {
                Log.i("INFO", "Error creating URL -> " + url_place);
            }

            if (url != null) {
                try {

                    HttpURLConnection urlConn = (HttpURLConnection) url
                            .openConnection();
                    urlConn.setUseCaches(true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream()));
                    // readLine strips line breaks, so the lines are joined with nothing between
                    // them, which JSON parsing does not need.
                    while ((inline = in.readLine()) != null) {
                        result = result + inline;

                    }
                    in.close();

                    urlConn.disconnect();

                } catch (Exception e) {

                }
            }

            // result starts as an empty string, so after a failed download parseJSON receives "".
            // The JSONException that follows leaves the photo list unset, and onPostExecute then
            // shows the error.
            if (result != null) {
                parseJSON(result);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Only a non-empty list builds the grid, and shuffling gives a new order on each load.
            if ((mFlickrPhotos != null) && (mFlickrPhotos.size() != 0)) {
                Collections.shuffle(mFlickrPhotos);
                setUpView();
            } else {
                handleImagesError();
            }
        }
    }
}
