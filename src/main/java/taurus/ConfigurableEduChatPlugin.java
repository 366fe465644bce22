/*
 * Adds raw ExtensionItem config storage to the education plugin; the getter returns whatever the
 * setter last stored, or null before any call.
 */
package taurus;

/**
 * 教育群聊的扩展支持
 */
public class ConfigurableEduChatPlugin extends EduChatAppPlugin implements RawConfigAware {

    private ExtensionItem rawConfig;

    @Override
    public void setRawConfig(ExtensionItem config) {
        this.rawConfig = config;
    }

    @Override
    public ExtensionItem getRawConfig() {
        return rawConfig;
    }

}
