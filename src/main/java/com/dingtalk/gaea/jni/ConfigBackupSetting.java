/*
 * Pairs a backup delay with the settings for the UDP backup channel; the no-argument constructor
 * leaves the delay 0 and the channel null.
 */
package com.dingtalk.gaea.jni;

public final class ConfigBackupSetting {
    public int backupDelay = 0;
    public ConfigBackupChannel udpChannel;
    
    public ConfigBackupSetting(int backupDelay,
                               ConfigBackupChannel udpChannel) {
        this.backupDelay = backupDelay;
        this.udpChannel = udpChannel;
    }
    
    public ConfigBackupSetting() {
        super();
    }
    
    public int getBackupDelay() {
        return this.backupDelay;
    }
    
    public ConfigBackupChannel getUdpChannel() {
        return this.udpChannel;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConfigBackupSetting");
        sb.append("{backupDelay=").append(backupDelay);
        // A null channel prints as null; otherwise ConfigBackupChannel's own toString is nested
        // inside the braces.
        sb.append(",udpChannel=").append(udpChannel);
        sb.append("}");
        return sb.toString();
    }
}
