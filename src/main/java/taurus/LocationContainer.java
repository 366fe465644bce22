/*
 * Exposes the location and map extension points registered under the location_container key as
 * typed slot values. The constructor seeds the raw configuration from the config manager, and the
 * framework may replace it later through setRawConfig. Both getters resolve against whatever
 * configuration is held when they are called, so a replacement affects every later lookup.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpLocation;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;

@RegisterContainer(value = "location_container")
public class LocationContainer implements RawConfigAware{

    private RawConfig rawConfig;
    
    public LocationContainer () {
        // Leaves the configuration null when no manager instance exists yet, so the slots resolve
        // against nothing until setRawConfig supplies one.
        this.rawConfig = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().getConfig("location_container");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
    
    /**
     * 定位服务相关配置信息
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "location")
    public EpLocation getLocation () {
        return ConfigReader.resolveSlot(this.rawConfig, "location", this, "", EpLocation.class, false);
        
    }
    
    /**
    * 地图服务相关配置信息
    */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "map")
    public EpMap getMap () {
        return ConfigReader.resolveSlot(this.rawConfig, "map", this, "", EpMap.class, false);
        
    }
    
}
