/*
 * Extends CalendarSharePlugin with a RawConfig field that can be set and read back, keeping the
 * inherited behavior otherwise.
 */
package taurus;

public class CalendarShareConfigPlugin extends CalendarSharePlugin implements RawConfigAware {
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
