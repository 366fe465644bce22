/*
 * Sets the mixed layout of a conference's stream on the server: the conference, the stream and
 * the layout configuration as JSON (see LayoutConfigSetter).
 */
package com.alibaba.android.mozisdk.conf.service.confrpc.model;

public class SetLayoutModel {
    public String conferenceId;
    public String streamId;
    public String layoutConfig;
}
