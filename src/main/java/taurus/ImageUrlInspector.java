/*
 * Gives the URL an image is finally loaded from when it is shown at a width and height in pixels:
 * by the rule of ImageUrlUtils.buildImageUrl, a direct URL as it is, else the one ImageUrlProcessor
 * builds for that size.
 */
package taurus;

public class ImageUrlInspector {

    public String inspectFinalUrl(String url, int width, int height) {
        if (ImageUrlProcessor.INSTANCE.isDirectUrl(url)) {
            return url;
        }
        return ImageUrlProcessor.INSTANCE.buildUrl(url, width, height, false);
    }
}
