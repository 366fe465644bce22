/*
 * The media client's configuration of a conference session (IConfSession.getClientConfig), as the
 * RTC channel holds it: the "clientConfig" part of the config the meeting server hands over.
 */
package com.alibaba.android.mozisdk.conf.config;

public class ClientConfig {
    /** The server forbids the nine-grid layout (GridStrategy). */
    public boolean isForbidNineGrid;
}
