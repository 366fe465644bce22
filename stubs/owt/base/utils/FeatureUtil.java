/*
 * Stand-in for the conference media engine's (OWT) feature switches read from a session's
 * configuration, which no registry serves; off without a configuration.
 */
package owt.base.utils;

import owt.base.OwtSessionConfig;

public final class FeatureUtil {
    private FeatureUtil() {
    }

    public static boolean enableBundleRefactor(OwtSessionConfig config) {
        return config != null && config.getProperty(OwtSessionConfig.GrayKey.ENABLE_BUNDLE_REFACTOR);
    }

    public static boolean enableRenderContentMargin(OwtSessionConfig config) {
        return config != null && config.getProperty(OwtSessionConfig.GrayKey.ENABLE_RENDER_CONTENT_MARGIN);
    }
}
