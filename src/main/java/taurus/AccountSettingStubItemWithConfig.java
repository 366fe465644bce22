/*
 * Gives the hidden stub item a settable RawConfig and the slot-provider role. The config is only
 * stored and returned, and isEmpty always reports true.
 */
package taurus;

public class AccountSettingStubItemWithConfig extends AccountSettingStubItem implements RawConfigAware, SlotProvider {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
