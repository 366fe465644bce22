/*
 * Factory of the registry entry "dingding_xy_video_jsbridge" in ServiceRegistry3 (the partner video
 * bundle's JS bridge, group "klycze5x"): each create() builds a new ConfigurableDemoJsBridgePlugin,
 * the RawConfigAware form of DemoJsBridgePlugin, the class BundleManager names for that extension.
 */
package taurus;

import com.obvovik.video.bundle.ConfigurableDemoJsBridgePlugin;
import com.obvovik.video.bundle.DemoJsBridgePlugin;

public class DingdingXyVideoJsbridgeProvider implements ServiceFactory2<DemoJsBridgePlugin> {

    @Override
    public DemoJsBridgePlugin create() {
        return new ConfigurableDemoJsBridgePlugin();
    }
}
