/*
 * Stand-in for the maker's privacy AOP SDK: the strategy and rule that matched an invocation.
 */
package com.alibaba.wireless.security.aopsdk;

public class InvocationConfig {

    public int matchedStrategyId;
    public int matchedAction;
    private int ruleId;

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }
}
