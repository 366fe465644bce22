/*
 * Collects what GaeaLwp.init hands to the native object: a cache path, app key and device id, a
 * default address and domain, cached headers, two service handles and backup settings. GaeaLwp
 * passes the object on unchanged, so whatever its public fields hold at that moment is what the
 * native side receives.
 */
package com.dingtalk.gaea.jni;

public final class GaeaConfig {
    public String cacheAbsPath;
    public String appKey;
    public String deviceId;
    public String defaultMainAddr;
    public String defaultDomain;
    /**
     * The map is stored by reference, so later edits by the caller show through this object.
     */
    public java.util.HashMap<String,String> cacheHeaders;
    /**
     * Service handles are kept as given; GaeaConfig itself never calls them.
     */
    public GaeaAladdinService aladdinService;
    public GaeaConfigService configService;
    public ConfigBackupSetting backupSetting;
    
    public GaeaConfig(String cacheAbsPath,
                      String appKey,
                      String deviceId,
                      String defaultMainAddr,
                      String defaultDomain,
                      java.util.HashMap<String,String> cacheHeaders,
                      GaeaAladdinService aladdinService,
                      GaeaConfigService configService,
                      ConfigBackupSetting backupSetting) {
        // Every argument is stored as given with no null checks, so any field may be null.
        this.cacheAbsPath = cacheAbsPath;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.defaultMainAddr = defaultMainAddr;
        this.defaultDomain = defaultDomain;
        this.cacheHeaders = cacheHeaders;
        this.aladdinService = aladdinService;
        this.configService = configService;
        this.backupSetting = backupSetting;
    }
    
    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public GaeaConfig() {
        super();
    }
    
    public String getCacheAbsPath() {
        return this.cacheAbsPath;
    }
    
    public String getAppKey() {
        return this.appKey;
    }
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public String getDefaultMainAddr() {
        return this.defaultMainAddr;
    }
    
    public String getDefaultDomain() {
        return this.defaultDomain;
    }
    
    public java.util.HashMap<String,String> getCacheHeaders() {
        return this.cacheHeaders;
    }
    
    public GaeaAladdinService getAladdinService() {
        return this.aladdinService;
    }
    
    public GaeaConfigService getConfigService() {
        return this.configService;
    }
    
    public ConfigBackupSetting getBackupSetting() {
        return this.backupSetting;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GaeaConfig");
        sb.append("{cacheAbsPath=").append(cacheAbsPath);
        sb.append(",appKey=").append(appKey);
        sb.append(",deviceId=").append(deviceId);
        sb.append(",defaultMainAddr=").append(defaultMainAddr);
        sb.append(",defaultDomain=").append(defaultDomain);
        // The headers map and the service and backup objects print through their own toString
        // methods, and null fields print as null.
        sb.append(",cacheHeaders=").append(cacheHeaders);
        sb.append(",aladdinService=").append(aladdinService);
        sb.append(",configService=").append(configService);
        sb.append(",backupSetting=").append(backupSetting);
        sb.append("}");
        return sb.toString();
    }
}
