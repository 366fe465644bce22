/*
 * Extends ShareCardPlugin with a RawConfig that can be set and read back, with no other change in
 * behavior.
 */
package taurus;

public class ShareCardConfigPlugin extends ShareCardPlugin implements RawConfigAware {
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
