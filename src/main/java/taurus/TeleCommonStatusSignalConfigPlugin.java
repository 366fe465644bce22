/*
 * Adds a RawConfig field that can be set and read back to TeleCommonStatusSignalPlugin, with no
 * other change in behavior.
 */
package taurus;

public class TeleCommonStatusSignalConfigPlugin extends TeleCommonStatusSignalPlugin implements RawConfigAware {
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
