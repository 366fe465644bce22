/*
 * Uniform data bound to a Pipeline of the video SDK's render engine (outside code, written from its
 * callers): one float buffer per uniform block, and the byte offset of the block in it.
 */
package com.taobao.taopai.opengl;

import java.nio.FloatBuffer;

public class PipelineBinding {
    final FloatBuffer[] uniformBufferF;
    final int[] uniformBufferOffset;

    public PipelineBinding(FloatBuffer[] uniformBufferF, int[] uniformBufferOffset) {
        this.uniformBufferF = uniformBufferF;
        this.uniformBufferOffset = uniformBufferOffset;
    }
}
