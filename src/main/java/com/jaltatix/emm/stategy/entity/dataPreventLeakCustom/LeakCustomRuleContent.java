/*
 * Wraps the Android rule settings, which are the only platform branch present. toString() nests
 * that object's own text output.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakCustom;

public class LeakCustomRuleContent {

    private LeakCustomAndroid android;

    public LeakCustomAndroid getAndroid() {
        return android;
    }

    public void setAndroid(LeakCustomAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "LeakCustomRuleContent{" +
                "android=" + android +
                '}';
    }
}
