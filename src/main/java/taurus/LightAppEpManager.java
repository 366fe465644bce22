/*
 * Holds the raw config for the container "lightapp_impl_ep_mgr" and resolves its
 * "webpage_lifecycle" slot to a WebpageLifecycleListener through ConfigReader. The constructor
 * preloads the config from ConfigManager3 when an instance exists. setRawConfig can replace it
 * later, and the slot reads whatever config is held at call time.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer(value = "lightapp_impl_ep_mgr")
public class LightAppEpManager implements RawConfigAware {

    public LightAppEpManager() {
        // Without a ConfigManager3 instance, rawConfig stays null until setRawConfig is called.
        if (ConfigManager3.getInstance() != null) {
            rawConfig = ConfigManager3.getInstance().getRawConfig("lightapp_impl_ep_mgr");
        }
    }

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }


    @Slot(value = "webpage_lifecycle", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public WebpageLifecycleListener getWebpageLifecycle() {
        // Resolved on every call rather than cached, so a config set later takes effect on the
        // next call.
        return ConfigReader.getSlot(rawConfig, "webpage_lifecycle", this, "", WebpageLifecycleListener.class, false);
    }
}
