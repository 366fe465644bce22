/*
 * Adds a RawConfig holder to the record-detail plugin: setRawConfig stores the value and
 * getRawConfig returns it, while the inherited navigation never reads it.
 */
package taurus;

public class ConfigurableTeleConfRecordDetailPlugin extends TeleConfRecordDetailPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

}
