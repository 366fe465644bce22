/*
 * Adds a RawConfig slot to the conference summary setting item; the getter returns the last value
 * set, or null before any set.
 */
package taurus;

public class ConfSummaryRawSettingItem extends ConfSummarySettingItem implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
