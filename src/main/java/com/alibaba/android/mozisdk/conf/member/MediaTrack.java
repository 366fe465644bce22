/*
 * One media track a conference member publishes, as the member's track info (JSON) lists it: its
 * kind ("audio" or "video"), its source ("mic", "camera", "screen-cast"...) and the stream it
 * belongs to, with its attributes (such as enable_annotate).
 */
package com.alibaba.android.mozisdk.conf.member;

import java.util.Map;

public class MediaTrack {
    public String type;
    public String source;
    public String streamId;
    public Map<String, String> attributes;
}
