package fenrivan.pro.datamodel;

/**
 * One photo of a Flickr photoset reply. The photo host is the "flickr.photo.url" setting.
 */
public class FlickrImage {

    private static final String PHOTO_URL = System.getProperty("flickr.photo.url", "https://live.staticflickr.com");

    private String id;
    private String secret;
    private String server;

    public String getFlickrImageURL() {
        return PHOTO_URL + "/" + server + "/" + id + "_" + secret + ".jpg";
    }
}
