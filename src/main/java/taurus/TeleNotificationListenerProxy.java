/*
 * Single instance that forwards onShow and onHide to a LifecycleCallback chosen by configuration.
 * The constructor reads the config stored under the container key, then asks ConfigReader for the
 * getProxy slot to build the delegate once. Without a config manager, the read is made with a null
 * config. When no delegate comes back, both callbacks do nothing.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("and_tele_notification_listener_proxy")
public class TeleNotificationListenerProxy implements LifecycleCallback, RawConfigAware {

    /**
     * Replacing it through setRawConfig after construction does not rebuild delegate, which was
     * read once in the constructor.
     */
    private RawConfig config;

    private LifecycleCallback delegate;

    public static TeleNotificationListenerProxy getInstance() {
        return InstanceHolder.instance;
    }

    private TeleNotificationListenerProxy() {
        ConfigManager3 instance = ConfigManager3.getInstance();
        RawConfig config = null;
        if (instance != null) {
            config = instance.getConfig("and_tele_notification_listener_proxy");
        }
        this.config = config;
        // createProxy reads this.config, so the field must be assigned before this line.
        this.delegate = createProxy();
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }

    @Override
    public void onShow() {
        // The null check is what keeps a missing configuration from crashing show and hide events.
        if (delegate != null) {
            delegate.onShow();
        }
    }

    @Slot(
            value = "getProxy",
            defaultValue = SlotDefaultValue.EMPTY,
            description = ""
    )
    LifecycleCallback createProxy() {
        return ConfigReader.read(this.config, "getProxy", this, "", LifecycleCallback.class, false);
    }

    @Override
    public void onHide() {
        if (delegate != null) {
            delegate.onHide();
        }
    }

    /**
     * The holder's static block runs once, on the first getInstance call, so only one proxy is
     * ever built.
     */
    static class InstanceHolder {
        private static final TeleNotificationListenerProxy instance;

        static {
            instance = new TeleNotificationListenerProxy();
        }
    }
}
