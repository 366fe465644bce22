/*
 * One cloud setting of the user: a value under a module (namespace) and key, the version it was
 * set at, and on which devices it takes effect.
 */
package com.alibaba.wukong.settings;

import java.io.Serializable;

public class CloudSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Where a setting takes effect.
     */
    public enum EffectScopeType {
        ALL,
        CURRENT_DEVICE
    }

    private String moduleName;
    private String key;
    private String value;
    private long version;
    private EffectScopeType effectScope = EffectScopeType.ALL;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public EffectScopeType getEffectScope() {
        return effectScope;
    }

    public void setEffectScope(EffectScopeType effectScope) {
        this.effectScope = effectScope;
    }
}
