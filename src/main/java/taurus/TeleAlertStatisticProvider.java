/*
 * Singleton that forwards alert and accept reports to an EventReporter taken from the
 * "getTeleAlertStatistic" slot of its raw configuration. The delegate is resolved once, in the
 * private constructor, so a config passed later to setRawConfig() does not replace it. Both report
 * methods are synchronized and do nothing when no delegate was found.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("and_tele_alert_statistic_provider")
public class TeleAlertStatisticProvider implements EventReporter, RawConfigAware {
    /**
     * Field initializers run before the constructor body, so createDelegate() sees this value; it
     * is null when ConfigManager3 has no instance.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("and_tele_alert_statistic_provider");
    private EventReporter mDelegate;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    public static TeleAlertStatisticProvider getInstance() {
        return ProviderHolder.INSTANCE;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = "getTeleAlertStatistic", defaultValue = SlotDefaultValue.EMPTY, description = "")
    EventReporter createDelegate() {
        return ConfigReader.getSlot(this.rawConfig, "getTeleAlertStatistic", this, "", EventReporter.class, false);
    }

    private TeleAlertStatisticProvider() {
        mDelegate = createDelegate();
    }

    @Override
    public synchronized void reportEvent(String id, String type, long time) {
        if (mDelegate != null) {
            mDelegate.reportEvent(id, type, time);
        }
    }

    @Override
    public synchronized void reportEvent(String id, String type, boolean res, boolean has) {
        if (mDelegate != null) {
            mDelegate.reportEvent(id, type, res, has);
        }
    }

    static final class ProviderHolder {

        private static final TeleAlertStatisticProvider INSTANCE = new TeleAlertStatisticProvider();

        private ProviderHolder() {
        }
    }
}
