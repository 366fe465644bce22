/*
 * The request options type of ImageRequestManager: Glide's RequestOptions, so that options set on
 * the manager are always of the image request kind.
 */
package taurus;

import com.bumptech.glide.request.RequestOptions;

public class ImageRequestOptions extends RequestOptions {
}
