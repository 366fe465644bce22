/*
 * Adds a settable RawConfig to the speaker toggle and exposes a "viewDecorator" slot that is read
 * from it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class SpeakerToggleViewDecorated extends SpeakerToggleView implements RawConfigAware {

    private RawConfig rawConfig;


    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(value = "viewDecorator", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public ViewDecorator getDecorator() {
        // Reads the "viewDecorator" entry from whatever config setRawConfig last stored, passing
        // this view, an empty default and false.
        return ConfigReader.read(this.rawConfig,"viewDecorator",this,"",ViewDecorator.class,false);
    }
}
