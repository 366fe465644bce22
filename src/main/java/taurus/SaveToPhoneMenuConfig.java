/*
 * Lets the framework inject and read a RawConfig for SaveToPhoneMenuPlugin. Unlike its sibling
 * configs, it does not override getSortIndex.
 */
package taurus;

public class SaveToPhoneMenuConfig extends SaveToPhoneMenuPlugin implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
