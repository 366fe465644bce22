/*
 * Audio output node of the video SDK's media graph (outside code, written from its callers): keeps
 * the format, play state (1 playing, 0 paused) and rate it is given. Feeding an AudioTrack is the
 * SDK's engine and is not done here, so it reports no progress.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipelineSupport;

public class AudioTrackNode implements MediaNode {

    private MediaFormat audioFormat;
    private int playbackState;
    private float playbackRate = 1.f;

    public AudioTrackNode(MediaNodeHost host, Looper looper) {
    }

    public void setAudioFormat(MediaFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setPlaybackState(int state) {
        this.playbackState = state;
    }

    @Override
    public int sendCommand(int rail, int command, int param) {
        switch (command) {
            case MediaPipelineSupport.COMMAND_SET_PLAYBACK_STATE:
                setPlaybackState(param);
                return 0;
            case MediaPipelineSupport.COMMAND_SET_PLAYBACK_RATE:
                playbackRate = Float.intBitsToFloat(param);
                return 0;
            default:
                return -1;
        }
    }

    @Override
    public void close() {
        audioFormat = null;
    }
}
