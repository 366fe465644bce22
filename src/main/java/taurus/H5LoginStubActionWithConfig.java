/*
 * Adds a settable RawConfig to the stub action; the value is only stored and returned, and nothing
 * here reads it.
 */
package taurus;

public class H5LoginStubActionWithConfig extends H5LoginStubAction implements RawConfigAware {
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
