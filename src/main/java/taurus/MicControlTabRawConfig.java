/*
 * Extends the mic tab with a RawConfig holder that is stored and returned as given.
 */
package taurus;

public class MicControlTabRawConfig extends MicControlTab implements RawConfigAware {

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
