/*
 * Adds a RawConfig field that can be set and read back to TeleCommonStatusNamePlugin, with no
 * other change in behavior.
 */
package taurus;

public class TeleCommonStatusNameConfigPlugin extends TeleCommonStatusNamePlugin implements RawConfigAware {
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
