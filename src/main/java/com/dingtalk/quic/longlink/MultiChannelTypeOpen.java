/*
 * Which networks a QUIC long link may use (QuicLongLinkConfigurationOpen.setMultiChannelType):
 * KMULTICHANNELDEFAULT lets the link choose.
 */
package com.dingtalk.quic.longlink;

public enum MultiChannelTypeOpen {
    KMULTICHANNELDEFAULT
}
