/*
 * Reports whether the lazy-load component flag is on by following stream to SDK client to session
 * config. It returns false wherever any link in that chain is null.
 */
package taurus;

import owt.base.OwtSessionConfig;

public class LazyLoadUtils {

    public static boolean isLazyLoadEnabledForStream(McsClient stream) {
        if (stream == null) {
            return false;
        } else {
            return isLazyLoadEnabledForConfig(stream.getSdkClient());
        }
    }

    public static boolean isLazyLoadEnabledForConfig(ExtendedClient client) {
        if (client == null) {
            return false;
        }

        OwtSessionConfig config = client.getSessionConfig();
        if (config == null) {
            return false;
        }

        return config.getProperty(OwtSessionConfig.GrayKey.OPT_LAZY_LOAD_COMPONENT_ENABLE);
    }
}
