/*
 * The body of a voice DING: the URL of the recording and its duration.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class AudioDing extends DingContentVO {

    public String path;
    public long duration;

    public AudioDing() {
    }

    public AudioDing(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
