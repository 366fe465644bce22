/*
 * Container registered under "taurus_prototype_parser_container". Its slot yields one
 * PrototypeParser read by ConfigReader from the raw config. That config is looked up by the same
 * key when constructed, and setRawConfig can swap it out afterwards.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("taurus_prototype_parser_container")
public class PrototypeParserContainer implements RawConfigAware {
    private RawConfig rawConfig;

    public PrototypeParserContainer() {
        // Null if ConfigManager3 has no instance when the container is created.
        rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().findRawConfig("taurus_prototype_parser_container");
    }

    @Override
    public void setRawConfig(RawConfig raw) {
        this.rawConfig = raw;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    /**
     * Unlike the list slots, this passes a trailing false to ConfigReader.read and returns a
     * single object.
     */
    @Slot(value = "taurus_get_prototype_parser", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public PrototypeParser getPrototypeParser() {
        return ConfigReader.read(rawConfig, "taurus_get_prototype_parser", this, "", PrototypeParser.class, false);
    }
}
