/*
 * The same delegating item as DiagnosisSettingItem, plus a settable RawConfig that the getter
 * returns unchanged.
 */
package taurus;

public class DiagnosisSettingItemConfig extends DiagnosisSettingItem implements RawConfigAware {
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
