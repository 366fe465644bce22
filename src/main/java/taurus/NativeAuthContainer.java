/*
 * Container registered as native_auth_container whose slot yields an ApiAuthProvider read from its
 * raw config. The constructor preloads that config from ConfigManager3 when an instance exists,
 * otherwise rawConfig stays null until setRawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("native_auth_container")
public class NativeAuthContainer implements RawConfigAware {

    private RawConfig rawConfig;

    public NativeAuthContainer() {
        if (ConfigManager3.getInstance() == null) {
            this.rawConfig = null;
        } else {
            this.rawConfig = ConfigManager3.getInstance().getConfig("native_auth_container");
        }
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "get_native_auth_handler")
    public ApiAuthProvider getNativeAuthHandler() {
        // Reads from the current rawConfig on every call, so a later setRawConfig changes the
        // result.
        return ConfigReader.readValue(rawConfig, "get_native_auth_handler", this, "", ApiAuthProvider.class, false);
    }
}
