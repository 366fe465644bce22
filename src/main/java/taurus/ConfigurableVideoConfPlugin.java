/*
 * Supplies the slot items for the video-conference plugin from a RawConfig.
 * loadSlotItems asks ConfigReader for WrappedMenuItem objects under the "value" key, so setRawConfig
 * must be called before entries are built or the loader receives null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class ConfigurableVideoConfPlugin extends VideoConfChatPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(value = "value",
            description = "",
            defaultValue = SlotDefaultValue.EMPTY
    )
    List<WrappedMenuItem> loadSlotItems() {
        return ConfigReader.readList(rawConfig, "value", this, "",
                WrappedMenuItem.class);
    }
}
