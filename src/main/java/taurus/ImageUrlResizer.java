/*
 * Rewrites image URLs for the size they are shown at, through the Resizer that the IM start-up
 * installs (AvatarUrlResizer); without one, or when resizing is not wanted, the URL stays as it is.
 */
package taurus;

public class ImageUrlResizer {

    /** Rewrites a URL for a width and height; returns the URL to load. */
    public interface Resizer {
        String resizeUrl(String url, int width, int height);
    }

    private static final ImageUrlResizer INSTANCE = new ImageUrlResizer();

    private volatile Resizer resizer;

    public static ImageUrlResizer getInstance() {
        return INSTANCE;
    }

    public void setResizer(Resizer resizer) {
        this.resizer = resizer;
    }

    public String resize(String url, int width, int height, boolean resize) {
        Resizer r = resizer;
        if (!resize || r == null || url == null || width <= 0 || height <= 0) {
            return url;
        }
        String result = r.resizeUrl(url, width, height);
        return result != null ? result : url;
    }
}
