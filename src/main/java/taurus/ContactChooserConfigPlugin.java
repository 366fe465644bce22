/*
 * Extends ContactChooserPlugin with a RawConfig field that can be set and read back, and keeps the
 * picker behavior unchanged.
 */
package taurus;

public class ContactChooserConfigPlugin extends ContactChooserPlugin implements RawConfigAware {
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
