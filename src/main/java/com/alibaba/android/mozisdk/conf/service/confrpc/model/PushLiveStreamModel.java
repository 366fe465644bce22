/*
 * Asks the conference server to push a local stream of a conference to an RTMP address (a live
 * broadcast).
 */
package com.alibaba.android.mozisdk.conf.service.confrpc.model;

public class PushLiveStreamModel {
    public String conferenceId;
    public String streamId;
    public String rtmpUrl;
}
