/*
 * Plugin registered as "contact_simple_config". Each slot reports whether a profile tag, or the
 * contact match guide, is disabled. The result is a Boolean rather than a primitive, so callers
 * can receive null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("contact_simple_config")
public interface ContactSimpleConfig {
    @Slot("disable_exclusive_tag")
    Boolean isExclusiveTagDisabled(long userId);

    @Slot("disable_profession_tag")
    Boolean isProfessionTagDisabled(long userId);

    @Slot("disable_dingscore_tag")
    Boolean isDingScoreTagDisabled(long userId);

    @Slot("disable_orgcert_tag")
    Boolean isOrgCertTagDisabled(long userId);

    @Slot("disable_contact_match_guide")
    Boolean isContactMatchGuideDisabled();
}
