/*
 * Registered container that supplies the configured lists of log and crash module implementations.
 * It seeds its raw configuration from the config manager under its own key, and the framework can
 * replace it later. Each getter resolves its slot list against the configuration held at call
 * time.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("metaxServiceContainer")
public class MetaxServiceContainer implements RawConfigAware{

    private RawConfig rawConfig;
    
    public MetaxServiceContainer () {
        this.rawConfig = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().getConfig("metaxServiceContainer");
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
     * 日志相关操作服务实现类集合
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "logImpls")
    public List getLogImpls () {
        // Resolves each entry of the logImpls slot as a BaseLogModule; the list is raw, so callers
        // cast its elements.
        return ConfigReader.readList(this.rawConfig, "logImpls", this, "", BaseLogModule.class);
        
    }
    
    /**
     * Crash相关操作服务实现类集合
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "crashImpls")
    public List getCrashImpls () {
        return ConfigReader.readList(this.rawConfig, "crashImpls", this, "", CrashModule.class);
        
    }
    
}
