/*
 * Commands of the video SDK's media pipeline (outside code, written from its callers): playback
 * rate, play state and seek, each sent to the node with the given id; a node that is not in the
 * graph yet is left alone.
 */
package com.taobao.taopai.mediafw;

public final class MediaPipelineSupport {

    public static final int RAIL_CONTROL = 0;

    public static final int COMMAND_SET_PLAYBACK_RATE = 1;
    public static final int COMMAND_SET_PLAYBACK_STATE = 2;
    public static final int COMMAND_SEEK = 3;

    private MediaPipelineSupport() {
    }

    public static int setPlaybackRate(MediaPipeline pipeline, int id, float rate) {
        return pipeline.sendCommand(id, RAIL_CONTROL, COMMAND_SET_PLAYBACK_RATE, Float.floatToIntBits(rate));
    }

    public static int setPlaybackState(MediaPipeline pipeline, int id, int state) {
        return pipeline.sendCommand(id, RAIL_CONTROL, COMMAND_SET_PLAYBACK_STATE, state);
    }

    /**
     * @param positionMillis where to go; the flags are not used by the nodes here
     */
    public static int seek(MediaPipeline pipeline, int id, int positionMillis, int flags) {
        return pipeline.sendCommand(id, RAIL_CONTROL, COMMAND_SEEK, positionMillis);
    }
}
