/*
 * One image that a list row will show and that may be loaded ahead of scrolling: its URL and the
 * ImageOption it will be loaded with, as the preload adapters hand them to ImageRequestManager2.
 */
package taurus;

public class PreloadImageItem {

    private final String url;
    private final ImageOption params;

    public PreloadImageItem(String url, ImageOption params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public ImageOption getParams() {
        return params;
    }
}
