/*
 * Subclasses ImChatMenuCopyLinkGbExtension and adds a sort slot read from an injected RawConfig,
 * leaving everything else to the parent.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatDebugMenuSortPlugin extends ImChatMenuCopyLinkGbExtension implements RawConfigurable {

    public ChatDebugMenuSortPlugin() {
        super();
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

    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        // Returns null until a config is set; otherwise reads the key sort with
        // defaultSortIndex(this) as the fallback.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }
}
