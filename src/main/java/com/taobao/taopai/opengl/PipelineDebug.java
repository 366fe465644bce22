/*
 * Logging helper that prints the uniform values a PipelineBinding holds for a Pipeline. It walks
 * the pipeline's flattened uniform descriptors in steps of 5 and finds each value in its block's
 * float buffer. Only mat4 uniforms are dumped, row by row.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import taurus.VideoSdkLog;

public class PipelineDebug
{
    private static final String TAG = "OpenGL-Debug";

    public static void doDebugUniformData(Pipeline pipeline, PipelineBinding pipelineBinding, String name)
    {
        final int[] uniformDescriptorList = pipeline.uniformDescriptorList;
        for (int i = 0; i < uniformDescriptorList.length; i += 5) {
            int unit = uniformDescriptorList[i + 1];
            int count = uniformDescriptorList[i + 3];
            int type = uniformDescriptorList[i + 2];
            int offset = uniformDescriptorList[i + 4];
            FloatBuffer uniformBuffer = pipelineBinding.uniformBufferF[unit];
            int base = pipelineBinding.uniformBufferOffset[unit];
            // The byte position is converted to a float index. For example, base 128 and offset 64
            // give (128+64)/4 = 48.
            int index = (offset + base) / Float.BYTES;
            VideoSdkLog.d(TAG, "%s: block=%d base=%d offset=%d index=%d count=%d", name, unit, base, offset, index, count);
            // Only GL_FLOAT_MAT4 uniforms print their values; other types log just the descriptor
            // line.
            switch (type) {
            case GLES20.GL_FLOAT_MAT4:
                doDebugMatrix(uniformBuffer, index, count);
                break;
            }
        }
    }

    static void doDebugMatrix(FloatBuffer uniformBuffer, int index, int count)
    {
        for (int i = 0; i < count; ++i) {
            VideoSdkLog.d(TAG, "mat4 %d of %d", i, count);
            // Each mat4 takes 16 floats, so matrix i starts 16*i floats after index.
            int m = index + i * 16;
            for (int j = 0; j < 4; ++j) {
                int r = m + j;
                // Element (row j, column k) is read at m + k*4 + j, so each log line shows one row
                // of a column-major matrix.
                float v0 = uniformBuffer.get(r + 0 * 4);
                float v1 = uniformBuffer.get(r + 1 * 4);
                float v2 = uniformBuffer.get(r + 2 * 4);
                float v3 = uniformBuffer.get(r + 3 * 4);
                VideoSdkLog.d(TAG, "%.2f %.2f %.2f %.2f", v0, v1, v2, v3);
            }
        }
    }
}
