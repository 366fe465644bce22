/*
 * Factory of the registry entry "com.obvovik.video.bundle.MainBundle" in ServiceRegistry3 (the
 * partner video bundle, group "klycze5x"): each create() builds a new ConfigurableVideoBundle, the
 * RawConfigAware form of MainVideoBundle, the class BundleManager names for that extension.
 */
package taurus;

import com.obvovik.video.bundle.ConfigurableVideoBundle;
import com.obvovik.video.bundle.MainVideoBundle;

public class XiaoyuVideoMainBundleProvider implements ServiceFactory2<MainVideoBundle> {

    @Override
    public MainVideoBundle create() {
        return new ConfigurableVideoBundle();
    }
}
