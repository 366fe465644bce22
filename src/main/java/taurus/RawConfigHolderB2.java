/*
 * Same RawConfig field for WrappedComponent; it starts null and holds whatever setRawConfig last
 * stored.
 */
package taurus;

public class RawConfigHolderB2 extends WrappedComponent implements RawConfigAware {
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
