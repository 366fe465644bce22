/*
 * Geometry a BaseRenderer draws as a triangle strip: the positions (two floats per vertex), the
 * matching texture coordinates and the vertex count.
 */
package taurus;

import java.nio.FloatBuffer;

public interface VertexBuffer {
    FloatBuffer getVertexArray();

    FloatBuffer getTexCoordArray();

    int getVertexCount();
}
