/*
 * Subclasses ImChatMenuCopyGbExtension, adding a sort slot read from an injected RawConfig and
 * nothing else.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DebugMenuSortPlugin extends ImChatMenuCopyGbExtension implements RawConfigurable {

    public DebugMenuSortPlugin() {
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
        // Returns null while no config exists; otherwise reads the key sort, falling back to
        // defaultSortIndex(this).
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }
}
