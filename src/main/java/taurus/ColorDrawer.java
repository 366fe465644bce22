/*
 * Fills a rectangle of the current framebuffer with one solid color, using a minimal GLES2 shader.
 * The full-screen quad is narrowed to the target rectangle by glViewport, so the caller gives the
 * region in pixels. drawColor and release must run on a thread with the same GL context current.
 */
package taurus;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.webrtc.mozi.GlShader;
import org.webrtc.mozi.GlUtil;

public class ColorDrawer {

    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;"
                    + "void main() {"
                    + "  gl_Position = in_pos;"
                    + "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;"
                    + "uniform vec4 in_color;"
                    + "void main() {"
                    + "  gl_FragColor = in_color;"
                    + "}";

    private static final String POSITION_ATTRIB = "in_pos";
    private static final String COLOR_UNIFORM = "in_color";
    /**
     * The corners (-1,-1), (1,-1), (-1,1), (1,1), drawn as a triangle strip, form two triangles
     * that cover the whole viewport.
     */
    private static final FloatBuffer QUAD_VERTICES = GlUtil.createFloatBuffer(
            new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    private GlShader shader;
    private int colorLocation;
    private int positionLocation;


    public void drawColor(int color, int renderX, int renderY, int renderWidth, int renderHeight) {
        // The shader and its locations are built on first use and then reused; after release, the
        // next call builds them again.
        if (shader == null) {
            shader = new GlShader(VERTEX_SHADER, FRAGMENT_SHADER);
            shader.useProgram();
            positionLocation = shader.getAttribLocation(POSITION_ATTRIB);
            colorLocation = shader.getUniformLocation(COLOR_UNIFORM);
        }
        shader.useProgram();
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, QUAD_VERTICES);
        // Each channel is scaled to 0..1; for example, 0x80FF0000 gives a = 128/255 ≈ 0.50, r = 1,
        // g = 0, b = 0.
        final float a = (float) Color.alpha(color) / 255.0f;
        final float r = (float) Color.red(color) / 255.0f;
        final float g = (float) Color.green(color) / 255.0f;
        final float b = (float) Color.blue(color) / 255.0f;
        float colorComponents[] = {r, g, b, a};
        GLES20.glUniform4fv(colorLocation, 1, colorComponents, 0);
        GLES20.glViewport(renderX, renderY, renderWidth, renderHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
    }

    public void release() {
        if (this.shader != null) {
            this.shader.release();
            this.shader = null;
        }
    }
}
