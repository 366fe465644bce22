/*
 * Sample queue node of the video SDK's media graph (outside code, written from its callers): it
 * stands between two nodes; moving samples through it is the SDK's engine and is not done here.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

public class UseBufferSampleQueue<T> implements MediaNode {

    public UseBufferSampleQueue(MediaNodeHost host) {
    }

    @Override
    public int sendCommand(int rail, int command, int param) {
        return -1;
    }

    @Override
    public void close() {
    }
}
