/*
 * Where QuicLongLinkOpen.connect connects: the host, the port (-1 when the URI names none) and the
 * multi-channel mode. create gives an empty configuration that the caller fills through the
 * setters.
 */
package com.dingtalk.quic.longlink;

public final class QuicLongLinkConfigurationOpen {
    private String host;
    private int port;
    private MultiChannelTypeOpen multiChannelType;

    public static QuicLongLinkConfigurationOpen create() {
        return new QuicLongLinkConfigurationOpen();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setMultiChannelType(MultiChannelTypeOpen multiChannelType) {
        this.multiChannelType = multiChannelType;
    }

    @Override
    public String toString() {
        return "QuicLongLinkConfigurationOpen{host=" + host + ",port=" + port
                + ",multiChannelType=" + multiChannelType + "}";
    }
}
