/*
 * The media setting of one meeting session (IConfSession.getMediaSetting): the session's media
 * mode. Mode 0 is the ordinary mode, in which the local camera preview starts by default
 * (StreamRenderer.createRenderer); a session keeps that mode unless it is given another.
 */
package com.alibaba.android.mozisdk.conf;

public class MediaSetting {
    private int mode;

    public int getMode() {
        return mode;
    }
}
