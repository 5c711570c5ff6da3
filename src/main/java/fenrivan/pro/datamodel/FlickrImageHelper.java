package fenrivan.pro.datamodel;

import java.util.List;

/**
 * The "photoset" of a Flickr photoset reply, and the request of each album. The API address is
 * the "flickr.api.url" setting.
 */
public class FlickrImageHelper {

    private static final String API_URL = System.getProperty("flickr.api.url", "https://api.flickr.com/services/rest/");
    private static final String API_KEY = "flickr_api_key";
    private static final String ENGLISH_ALBUM_ID = "72157600000000001";
    private static final String SPANISH_ALBUM_ID = "72157600000000002";

    private List<FlickrImage> photo;

    public List<FlickrImage> getPhotoList() {
        return photo;
    }

    public static String getEnglishAlbumApiUrl() {
        return getAlbumApiUrl(ENGLISH_ALBUM_ID);
    }

    public static String getSpanishAlbumApiUrl() {
        return getAlbumApiUrl(SPANISH_ALBUM_ID);
    }

    private static String getAlbumApiUrl(String albumId) {
        return API_URL + "?method=flickr.photosets.getPhotos&api_key=" + API_KEY + "&photoset_id=" + albumId
                + "&format=json&nojsoncallback=1";
    }
}
