/*
 * Factory of the registry entry
 * "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage" in ServiceRegistry3: each
 * create() builds a new MedusaLanguageImpl, typed as MedusaLanguage.
 */
package taurus;

public class MedusaLanguageProvider implements ServiceFactory2<MedusaLanguage> {

    @Override
    public MedusaLanguage create() {
        return new MedusaLanguageImpl();
    }
}
