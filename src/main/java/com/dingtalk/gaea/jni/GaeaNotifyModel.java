/*
 * Carries one notification as module, key and value strings with a numeric version; the
 * no-argument constructor leaves the strings null and the version 0.
 */
package com.dingtalk.gaea.jni;

public final class GaeaNotifyModel {
    public String module;
    public String key;
    public String value;
    /**
     * Primitive long, so a missing version reads as 0 rather than null.
     */
    public long version = 0;
    
    public GaeaNotifyModel(String module,
                           String key,
                           String value,
                           long version) {
        this.module = module;
        this.key = key;
        this.value = value;
        this.version = version;
    }
    
    public GaeaNotifyModel() {
        super();
    }
    
    public String getModule() {
        return this.module;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public long getVersion() {
        return this.version;
    }
    
    @Override
    public String toString() {
        // For module m, key k, value v and version 3 this yields
        // GaeaNotifyModel{module=m,key=k,value=v,version=3}.
        StringBuilder sb = new StringBuilder();
        sb.append("GaeaNotifyModel");
        sb.append("{module=").append(module);
        sb.append(",key=").append(key);
        sb.append(",value=").append(value);
        sb.append(",version=").append(version);
        sb.append("}");
        return sb.toString();
    }
}
