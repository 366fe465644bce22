/*
 * Holds the Android-side settings of a leak-prevention rule: three Integer flags and a nested
 * object for opening third-party apps. Each flag is boxed, so null means not set and unboxing it
 * throws NullPointerException. The nested object is reached through getProhibitOpenThirdApp() and
 * may also be null.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakCustom;

public class LeakCustomAndroid {

    private Integer prohibitScreenshots;
    private Integer prohibitCopyAndPaste;
    private Integer prohibitDocsOpenedWithOther;
    private LeakCustomProhibitOpenThirdApp prohibitOpenThirdApp;

    public Integer getProhibitCopyAndPaste() {
        return prohibitCopyAndPaste;
    }

    public Integer getProhibitDocsOpenedWithOther() {
        return prohibitDocsOpenedWithOther;
    }

    public LeakCustomProhibitOpenThirdApp getProhibitOpenThirdApp() {
        return prohibitOpenThirdApp;
    }

    public Integer getProhibitScreenshots() {
        return prohibitScreenshots;
    }

    public void setProhibitCopyAndPaste(Integer prohibitCopyAndPaste) {
        this.prohibitCopyAndPaste = prohibitCopyAndPaste;
    }

    public void setProhibitDocsOpenedWithOther(Integer prohibitDocsOpenedWithOther) {
        this.prohibitDocsOpenedWithOther = prohibitDocsOpenedWithOther;
    }

    public void setProhibitOpenThirdApp(LeakCustomProhibitOpenThirdApp prohibitOpenThirdApp) {
        this.prohibitOpenThirdApp = prohibitOpenThirdApp;
    }

    public void setProhibitScreenshots(Integer prohibitScreenshots) {
        this.prohibitScreenshots = prohibitScreenshots;
    }

    /**
     * The nested prohibitOpenThirdApp prints through Object's default toString, because its class
     * defines none, so only its class name and hash appear.
     */
    @Override
    public String toString() {
        return "LeakCustomAndroid{" +
                "prohibitScreenshots=" + prohibitScreenshots +
                ", prohibitCopyAndPaste=" + prohibitCopyAndPaste +
                ", prohibitDocsOpenedWithOther=" + prohibitDocsOpenedWithOther +
                ", prohibitOpenThirdApp=" + prohibitOpenThirdApp +
                '}';
    }
}
