/*
 * Adds a RawConfig field that can be set and read back to ShareWhatsappPlugin, leaving its item
 * creation unchanged.
 */
package taurus;

public class ShareWhatsappConfigPlugin extends ShareWhatsappPlugin implements RawConfigAware {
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
