/*
 * Container registered as bundle_compat_extensions that yields a JsCompatHandler from its raw
 * config under the js_compat slot.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * 兼容扩展的Plugin容器
 */

@RegisterContainer("bundle_compat_extensions")
@SuppressWarnings("unused")
public class CompatExtensionContainer implements RawConfigAware {
    /**
     * Built eagerly at class load, so the constructor's config lookup runs then. If ConfigManager3
     * has no instance yet, rawConfig stays null until setRawConfig. The public constructor still
     * allows other instances.
     */
    private static CompatExtensionContainer INSTANCE = new CompatExtensionContainer();

    public static CompatExtensionContainer getInstance() {
        return INSTANCE;
    }

    private RawConfig rawConfig;

    public CompatExtensionContainer() {
        this.rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("bundle_compat_extensions");;
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * JS 打通机制
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "js_compat")
    public JsCompatHandler getJsCompatHandler() {
        // Reads from the current rawConfig on every call, so a later setRawConfig takes effect at
        // once. The trailing false is a fixed flag passed to ConfigReader.
        return ConfigReader.readValue(rawConfig, "js_compat", this, "", JsCompatHandler.class, false);
    }
}
