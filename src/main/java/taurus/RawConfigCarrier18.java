/*
 * Extends NameCardMessageProcessorPlugin with one RawConfig field, stored by setRawConfig and
 * returned unchanged by getRawConfig.
 */
package taurus;

public class RawConfigCarrier18 extends NameCardMessageProcessorPlugin implements RawConfigAware {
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
