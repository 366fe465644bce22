/*
 * Extends FileMessageProcessor with one RawConfig field, stored by setRawConfig and returned
 * unchanged by getRawConfig.
 */
package taurus;

public class RawConfigCarrier11 extends FileMessageProcessor implements RawConfigAware {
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
