/*
 * Adds RawConfig storage to the education plugin; the getter returns whatever the
 * setter last stored, or null before any call.
 */
package taurus;

/**
 * 教育群聊的扩展支持
 */
public class ConfigurableEduChatPlugin extends EduChatAppPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

}
