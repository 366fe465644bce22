/*
 * Container config registered as "edit" that exposes one slot, edit_services. The slot is read
 * through ConfigReader as a list typed by EpFileEdit.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpFileEdit;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

/**
 * 编辑服务插件配置
 */
@RegisterContainer("edit")
public class EditServiceConfig implements RawConfigAware {

    /**
     * Seeded from ConfigManager3's "edit" entry when a manager instance exists, and null
     * otherwise. A later setRawConfig replaces this seed.
     */
    private RawConfig rawConfig = (ConfigManager3.getInstance() == null ? null :
            ConfigManager3.getInstance().getActionFor("edit"));

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "edit_services", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpFileEdit> getEditServices() {
        // Each call hands the current rawConfig to ConfigReader, so a config set after
        // construction is seen by the next call.
        return ConfigReader.read(rawConfig, "edit_services", this, "", EpFileEdit.class);
    }
}
