/*
 * A shader program of the video SDK's render engine (outside code, written from its callers), as
 * PipelineBuilder makes it: its vertex attributes (count, type, normalized, stride, offset each), its
 * samplers ({texture unit, target} each; the unit becomes GL_TEXTUREn once the program is built),
 * its uniforms (5 ints each: location, block, type, count, offset) and the GL program id (0 until
 * built on the command queue).
 */
package com.taobao.taopai.opengl;

public class Pipeline {
    public static final int[] EMPTY_INTV = new int[0];

    final DefaultCommandQueue commandQueue;
    final int[][] attribList;
    final int[][] samplerList;
    final int[] uniformDescriptorList;
    volatile int id;

    public Pipeline(DefaultCommandQueue commandQueue, int[][] attribSpecs, int[][] samplerSpecs, int[] uniformDescriptors) {
        this.commandQueue = commandQueue;
        this.attribList = attribSpecs;
        this.samplerList = new int[samplerSpecs.length][];
        for (int i = 0; i < samplerSpecs.length; ++i) {
            // the builder gives {target, unit}
            this.samplerList[i] = new int[]{samplerSpecs[i][1], samplerSpecs[i][0]};
        }
        this.uniformDescriptorList = uniformDescriptors;
    }

    void setUniformLocation(int index, int location) {
        uniformDescriptorList[index * 5] = location;
    }
}
