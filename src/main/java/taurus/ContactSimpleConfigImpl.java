/*
 * Answers each ContactSimpleConfig slot by reading the boolean stored under the same key in the
 * RawConfig passed to setRawConfig. Until that setter runs, every slot returns null, and the
 * userId arguments never take part in the lookup.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ContactSimpleConfigImpl implements ContactSimpleConfig, RawConfigAware, SlotProvider {

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    /**
     * Stays null until setRawConfig is called.
     */
    private RawConfig rawConfig;

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "disable_exclusive_tag")
    public Boolean isExclusiveTagDisabled(long userId) {
        // Passes this provider to RawConfig through ConfigReader.contextOf, and reads the key
        // named in the slot annotation; the other slots below follow the same pattern.
        return rawConfig == null ? null : rawConfig.getBoolean("disable_exclusive_tag", ConfigReader.contextOf(this));
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "disable_profession_tag")
    public Boolean isProfessionTagDisabled(long userId) {
        return rawConfig == null ? null : rawConfig.getBoolean("disable_profession_tag", ConfigReader.contextOf(this));
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "disable_dingscore_tag")
    public Boolean isDingScoreTagDisabled(long userId) {
        return rawConfig == null ? null : rawConfig.getBoolean("disable_dingscore_tag", ConfigReader.contextOf(this));
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "disable_orgcert_tag")
    public Boolean isOrgCertTagDisabled(long userId) {
        return rawConfig == null ? null : rawConfig.getBoolean("disable_orgcert_tag", ConfigReader.contextOf(this));
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "disable_contact_match_guide")
    public Boolean isContactMatchGuideDisabled() {
        return rawConfig == null ? null : rawConfig.getBoolean("disable_contact_match_guide", ConfigReader.contextOf(this));
    }

    /**
     * Always returns true, whatever config has been set.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
