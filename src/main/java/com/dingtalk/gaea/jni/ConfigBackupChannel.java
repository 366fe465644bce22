/*
 * Plain value holder for one backup channel's timeout, retry count and retry interval. Units are
 * not fixed here, and all three default to 0 with the no-argument constructor.
 */
package com.dingtalk.gaea.jni;

public final class ConfigBackupChannel {
    public int timeout = 0;
    public int retryTimes = 0;
    public int retryInterval = 0;
    
    public ConfigBackupChannel(int timeout,
                               int retryTimes,
                               int retryInterval) {
        this.timeout = timeout;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
    }
    
    public ConfigBackupChannel() {
        super();
    }
    
    public int getTimeout() {
        return this.timeout;
    }
    
    public int getRetryTimes() {
        return this.retryTimes;
    }
    
    public int getRetryInterval() {
        return this.retryInterval;
    }
    
    @Override
    public String toString() {
        // For constructor arguments 3, 2 and 500 this yields
        // ConfigBackupChannel{timeout=3,retryTimes=2,retryInterval=500}.
        StringBuilder sb = new StringBuilder();
        sb.append("ConfigBackupChannel");
        sb.append("{timeout=").append(timeout);
        sb.append(",retryTimes=").append(retryTimes);
        sb.append(",retryInterval=").append(retryInterval);
        sb.append("}");
        return sb.toString();
    }
}
