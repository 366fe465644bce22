/*
 * Extends ShareQqPlugin with a RawConfig field that can be set and read back, and changes nothing
 * else.
 */
package taurus;

public class ShareQqConfigPlugin extends ShareQqPlugin implements RawConfigAware {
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
