/*
 * Keeps the conversation debug menu item and its handler unchanged, adding only a sort slot read
 * from an injected RawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConversationDebugMenuSortPlugin extends ConversationDebugMenuPlugin implements RawConfigurable {

    public ConversationDebugMenuSortPlugin() {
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
        // Returns null without a config; otherwise reads the key sort, with defaultSortIndex(this)
        // as the fallback passed in.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }
}
