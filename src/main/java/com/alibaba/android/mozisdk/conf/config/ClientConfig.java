/*
 * The media client's configuration of a conference session (IConfSession.getClientConfig), as the
 * RTC channel holds it.
 */
package com.alibaba.android.mozisdk.conf.config;

public class ClientConfig {
}
