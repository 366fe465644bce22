/*
 * Groups one leak-prevention rule: an enable flag, Android rule content, and the applications it
 * applies to. Each part is null until set, and reading a setting takes
 * getRuleContent().getAndroid() followed by a specific getter.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakCustom;

public class DataPreventLeakCustom {

    private LeakCustomRuleContent ruleContent;
    /**
     * Boxed Integer, so null marks an unset flag and must be checked before unboxing.
     */
    private Integer enable;
    private LeakCustomEffectiveApplication effectiveApplication;

    public LeakCustomEffectiveApplication getEffectiveApplication() {
        return effectiveApplication;
    }

    public Integer getEnable() {
        return enable;
    }

    public LeakCustomRuleContent getRuleContent() {
        return ruleContent;
    }

    public void setEffectiveApplication(LeakCustomEffectiveApplication effectiveApplication) {
        this.effectiveApplication = effectiveApplication;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setRuleContent(LeakCustomRuleContent ruleContent) {
        this.ruleContent = ruleContent;
    }

    /**
     * Prints ruleContent and enable only; effectiveApplication is not part of the output.
     */
    @Override
    public String toString() {
        return "DataPreventLeakCustom{" +
                "ruleContent=" + ruleContent +
                ", enable=" + enable +
                '}';
    }
}
