/*
 * Stand-in for the maker's tixel document model (served by no registry here): an audio track
 * (music), with the file it plays and the kind of audio it is (audioTypeId).
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class AudioTrack extends AbstractTrack {

    private String path;
    private int audioTypeId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioTypeId() {
        return audioTypeId;
    }

    public void setAudioTypeId(int audioTypeId) {
        this.audioTypeId = audioTypeId;
    }
}
