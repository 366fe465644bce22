/*
 * An image request's URL together with the HTTP headers to send with it: Glide's GlideUrl, which
 * keys caches by URL and headers, with getUrl for the URL text.
 */
package taurus;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class ImageUrl extends GlideUrl {

    public ImageUrl(String url, Headers headers) {
        super(url, headers);
    }

    public String getUrl() {
        return toStringUrl();
    }
}
