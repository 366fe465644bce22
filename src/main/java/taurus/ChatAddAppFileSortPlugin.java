/*
 * Keeps the same app file menu entry as ChatAddAppFilePlugin and adds a sort slot read from an
 * injected RawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatAddAppFileSortPlugin extends ChatAddAppFilePlugin implements RawConfigurable {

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
        // Returns null without a config; with one, reads the key sort and falls back to
        // defaultSortIndex(this).
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }
}
