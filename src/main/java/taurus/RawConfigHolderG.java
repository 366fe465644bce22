/*
 * Adds a settable, initially null RawConfig field to BurnSettingItem through RawConfigAware.
 */
package taurus;

public class RawConfigHolderG extends BurnSettingItem implements RawConfigAware {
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
