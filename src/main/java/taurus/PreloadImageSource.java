/*
 * The images of one adapter position that may be preloaded; the preload adapters leave it to their
 * subclasses.
 */
package taurus;

import java.util.List;

public interface PreloadImageSource {

    List<PreloadImageItem> getPreloadImages(int position);
}
