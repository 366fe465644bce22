/*
 * Switch for image preloading in lists: while it is off, the preload adapters offer no items.
 * Preloading is on unless switched off.
 */
package taurus;

public class ImagePreloadConfig {

    private static final ImagePreloadConfig INSTANCE = new ImagePreloadConfig();

    private volatile boolean preloadEnabled = true;

    public static ImagePreloadConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }
}
