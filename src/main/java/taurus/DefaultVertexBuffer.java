/*
 * The full-viewport quad as a four-vertex triangle strip: clip-space corners with texture
 * coordinates running from (0, 0) at the bottom left to (1, 1) at the top right.
 */
package taurus;

import java.nio.FloatBuffer;

import org.webrtc.mozi.GlUtil;

public class DefaultVertexBuffer implements VertexBuffer {
    private static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer vertexArray = GlUtil.createFloatBuffer(VERTICES);
    private final FloatBuffer texCoordArray = GlUtil.createFloatBuffer(TEX_COORDS);

    @Override
    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    @Override
    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    @Override
    public int getVertexCount() {
        return VERTICES.length / 2;
    }
}
