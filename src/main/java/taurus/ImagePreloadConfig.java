/*
 * Switch for image preloading in lists: while it is off, the preload adapters offer no items.
 * Nothing in the app switches it off, so preloading is on.
 */
package taurus;

public class ImagePreloadConfig {

    private static final ImagePreloadConfig INSTANCE = new ImagePreloadConfig();

    private final boolean preloadEnabled = true;

    public static ImagePreloadConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}
