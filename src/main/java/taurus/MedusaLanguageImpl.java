/*
 * The MedusaLanguage the registry builds for the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage" (one Medusa language
 * (dependencies "code" and "title")). The plug-in manager hands each new instance the RawConfig of
 * its extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class MedusaLanguageImpl implements MedusaLanguage, RawConfigAware {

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
