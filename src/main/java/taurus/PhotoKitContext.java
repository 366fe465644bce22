/*
 * Process-wide state of the photo kit (picker, preview, browser): holds the kit's config, which the
 * picker's views read when they are created.
 */
package taurus;

public class PhotoKitContext {

    private static final PhotoKitContext INSTANCE = new PhotoKitContext();

    private final Config config = new Config();

    public static PhotoKitContext getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** Options of the photo kit; by default thumbnails come from the image loader's remote urls. */
    public static class Config {
        private boolean useLocalThumbs;

        /** True when the preview strip loads thumbnails from the local files themselves. */
        public boolean useLocalThumbs() {
            return useLocalThumbs;
        }
    }
}
