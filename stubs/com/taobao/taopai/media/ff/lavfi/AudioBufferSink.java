/*
 * The abuffersink filter (outside code, written from its callers): where filtered audio leaves the
 * graph.
 */
package com.taobao.taopai.media.ff.lavfi;

public class AudioBufferSink extends NodeCreateInfo {

    public AudioBufferSink() {
        super("abuffersink");
    }

    @Override
    public Object[] getArguments() {
        return null;
    }
}
