/*
 * Channel through which a watched file leaves the device, recorded with its upload/transfer flow.
 */
package com.alibaba.doraemon.impl.statistics.fileflowsecurity;

public enum ChannelType {
    WukongUpload,
}
