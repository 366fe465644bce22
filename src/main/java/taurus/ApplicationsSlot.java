/*
 * Exposes a slot that returns a list of bundle applications, read from whatever raw config the
 * framework injects through setRawConfig.
 */
package taurus;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@SuppressWarnings("unused")
public class ApplicationsSlot extends BundleAppPlugin implements RawConfigAware, Emptiable {

    private RawConfig config;

    @Override
    public void setRawConfig(RawConfig config) {
        this.config = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return config;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "getApplications")
    public List<BundleApplication> getApplications() {
        // Reads under the slot key from the config last set, so a later setRawConfig changes what
        // comes back.
        return ConfigReader.readList(config, "getApplications", this, "", BundleApplication.class);
    }

    @Override
    public boolean isEmpty() {
        // Reports empty unconditionally, whatever getApplications would return.
        return true;
    }
}
