/*
 * Container config registered as "preview" with two list slots: preview_services typed by
 * EpPreview, and preview_extra_services typed by EpExtraPreview.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpPreview;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.taurus.cdocuments.api.EpExtraPreview;

import java.util.List;

/**
 * 预览服务插件配置
 *
 */
@RegisterContainer("preview")
public class PreviewServiceConfig implements RawConfigAware {

    /**
     * Starts as ConfigManager3's "preview" entry when getInstance() is non-null, and null
     * otherwise; setRawConfig overwrites it.
     */
    private RawConfig rawConfig = (ConfigManager3.getInstance() == null ? null :
            ConfigManager3.getInstance().getActionFor("preview"));

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "preview_services", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpPreview> getPreviewServices() {
        // Reads from the rawConfig field at call time, so results follow the most recent
        // setRawConfig.
        return ConfigReader.read(rawConfig, "preview_services", this, "", EpPreview.class);
    }

    @Slot(value = "preview_extra_services", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpExtraPreview> getPreviewExtraServices() {
        // Reads from the same rawConfig as getPreviewServices; only the key and the element class
        // differ.
        return ConfigReader.read(rawConfig, "preview_extra_services", this, "", EpExtraPreview.class);
    }
}
