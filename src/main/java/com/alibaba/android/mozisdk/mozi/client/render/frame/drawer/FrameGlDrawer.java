/*
 * Draws video frames and solid backgrounds with GLES 2.0 for RendererCommon.GlDrawer. Each draw
 * can cover either a fixed full-screen quad or an indexed triangle mesh that MeshGenerator builds
 * from the corner radii and the viewport size (rounded corners). Shader programs are compiled lazily, one per
 * ShaderType, and kept in shaderDrawers until release. Every draw follows the same steps: prepare
 * the program (use it, point the attributes at the vertices, load the uniform), bind textures, set
 * the viewport, draw, then unbind. updateVertices must run before any draw with indexed set to
 * true, because the mesh buffers stay null until then. All calls need the GL context to be current
 * on the calling thread.
 */
package com.alibaba.android.mozisdk.mozi.client.render.frame.drawer;

import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.webrtc.mozi.GlShader;
import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.RendererCommon;

import taurus.MeshGenerator;

/**
 * 渲染帧图使用的GlDrawer替代类
 */
public class FrameGlDrawer implements RendererCommon.GlDrawer {
    /**
     * These names must match the declarations in the shader sources below. ATTRIBUTE_COLOR names a
     * uniform, not an attribute, and is looked up that way in ColorShaderDrawer.
     */
    private static final String ATTRIBUTE_POSITION = "in_pos";
    private static final String ATTRIBUTE_COLOR = "in_color";
    private static final String ATTRIBUTE_TEXCOORD = "in_tc";
    private static final String UNIFORM_TEX_MATRIX = "tex_mat";

    /**
     * index is the slot in shaderDrawers. The values 0 to 3 equal declaration order, so an array
     * sized by values().length fits every type.
     */
    public enum ShaderType {
        BG(0), OES(1), RGB(2), YUV(3);

        private final int index;

        ShaderType(int index) {
            this.index = index;
        }
    }

    private final static int MODE_TRIANGLES = GLES20.GL_TRIANGLES;
    private static final int TEXCOORD_COMPONENTS = 2; // The number of coordinates per texture coordinate
    private static final int FIRST_INDEX = 0; // Offset of the position within each vertex
    private static final int COORDS_PER_VERTEX = 3;
    /**
     * 3 + 2 = 5 floats per vertex (x, y, z, s, t), which is 20 bytes. The full quad and the mesh
     * share this layout.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX + TEXCOORD_COMPONENTS;

    /**
     * Simple interface for using different GlShaders.
     */
    static interface ShaderDrawer {
        public void prepare(float[] texMatrix, FloatBuffer vertices);
        public void release2();
    }

    // Full-screen quad vertices.
    private static final FloatBuffer FULL_QUAD_VERTICES = GlUtil.createFloatBuffer(new float[]{
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
             1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
             1.0f,  1.0f, 0.0f, 1.0f, 1.0f
    });
    /**
     * Mesh buffers stay null until the first updateVertices call and are reused after that.
     */
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    /**
     * A null slot means that shader type has not been compiled yet.
     */
    private final ShaderDrawer[] shaderDrawers = new ShaderDrawer[ShaderType.values().length];

    private void drawWithShader(ShaderType shaderType, float[] mvpMatrix,
                                FloatBuffer vertexBuffer) {
        // Lazy creation compiles the program on whichever thread first draws that type, so that
        // thread must hold the GL context.
        ShaderDrawer shaderDrawer = shaderDrawers[shaderType.index];
        if (shaderDrawer == null) {
            // For BG, the mvpMatrix argument carries a 4-float RGBA colour rather than a matrix.
            if (shaderType == ShaderType.BG) {
                shaderDrawer = new ColorShaderDrawer();
            } else {
                shaderDrawer = new TextureShaderDrawer(shaderType);
            }
            shaderDrawers[shaderType.index] = shaderDrawer;
        }

        shaderDrawer.prepare(mvpMatrix, vertexBuffer);
    }

    private final RectF cachedRect = new RectF();
    private int cachedWidth;
    private int cachedHeight;
    private final MeshGenerator meshGenerator = new MeshGenerator();

    public void updateVertices(RectF cornerRadii, int width, int height) {
        // The first call, or a change in the radii or the viewport size, rebuilds the mesh. The rect is
        // copied into cachedRect, so later edits to the caller's RectF don't affect this comparison.
        if (vertexBuffer == null || !cachedRect.equals(cornerRadii)
                || width != cachedWidth || height != cachedHeight) {
            cachedRect.set(cornerRadii);
            cachedWidth = width;
            cachedHeight = height;
            MeshGenerator.MeshResult meshResult = meshGenerator.generate(cornerRadii, width, height);
            float[] vertices = meshResult.vertices;
            short[] indices = meshResult.indices;

            // An existing buffer is reused while it is large enough; clear() resets its position
            // and limit.
            if (vertexBuffer != null && vertexBuffer.capacity() >= vertices.length) {
                vertexBuffer.clear();
            } else {
                vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
            }
            if (indexBuffer != null && indexBuffer.capacity() >= indices.length) {
                indexBuffer.clear();
            } else {
                indexBuffer = ByteBuffer.allocateDirect(indices.length * Short.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asShortBuffer();
            }
            // Rewinding to position 0 makes GL read from the start of the data.
            vertexBuffer.put(vertices).position(0);
            indexBuffer.put(indices).flip();
        }
    }

    public void drawBackground(int color, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        drawBackgroundIndexed(color, viewportX, viewportY, viewportWidth, viewportHeight, false);
    }

    public void drawBackgroundIndexed(int color, int viewportX, int viewportY, int viewportWidth, int viewportHeight, boolean indexed) {
        // The mesh is used when indexed is true; otherwise the static 4-vertex quad is drawn.
        FloatBuffer vertices = indexed ? vertexBuffer : FULL_QUAD_VERTICES;

        // Each channel is scaled to 0..1. For example, 0xFF336699 gives 51/255, 102/255, 153/255,
        // 255/255, which is (0.2, 0.4, 0.6, 1.0).
        drawWithShader(ShaderType.BG, new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f
        }, vertices);

        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        if (indexed) {
            // The index count is the current mesh's, drawn as a triangle list. The quad
            // path instead draws 4 vertices as a strip.
            GLES20.glDrawElements(MODE_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            // Draw quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public void drawOes(int oesTextureId, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        // The GlDrawer entry points always draw the full-screen quad; only the *Frame variants can
        // draw the mesh.
        drawOesFrame(oesTextureId, texMatrix, frameWidth, frameHeight, viewportX, viewportY,
                viewportWidth, viewportHeight, false);
    }

    public void drawOesFrame(int oesTextureId, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight, boolean indexed) {
        FloatBuffer vertices = indexed ? vertexBuffer : FULL_QUAD_VERTICES;
        drawWithShader(ShaderType.OES, texMatrix, vertices);

        // Unit 0 matches the tex sampler, which the TextureShaderDrawer constructor sets to 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        // Draw quad.
        if (indexed) {
            GLES20.glDrawElements(MODE_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Unbinding afterwards leaves unit 0 without the external texture for the next GL user.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void drawRgb(int textureId, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        drawRgbFrame(textureId, texMatrix, frameWidth, frameHeight, viewportX, viewportY,
                viewportWidth, viewportHeight, false);
    }

    public void drawRgbFrame(int textureId, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight, boolean indexed) {
        FloatBuffer vertices = indexed ? vertexBuffer : FULL_QUAD_VERTICES;
        drawWithShader(ShaderType.RGB, texMatrix, vertices);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        // Draw quad.
        if (indexed) {
            GLES20.glDrawElements(MODE_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void drawYuv(int[] yuvTextures, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        drawYuvFrame(yuvTextures, texMatrix, frameWidth, frameHeight, viewportX, viewportY,
                viewportWidth, viewportHeight, false);
    }

    public void drawYuvFrame(int[] yuvTextures, float[] texMatrix,
                        int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight, boolean indexed) {
        FloatBuffer vertices = indexed ? vertexBuffer : FULL_QUAD_VERTICES;
        drawWithShader(ShaderType.YUV, texMatrix, vertices);

        // The planes go to units 0, 1 and 2, matching y_tex, u_tex and v_tex. yuvTextures must
        // hold at least three ids.
        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
        }

        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        // Draw quad.
        if (indexed) {
            GLES20.glDrawElements(MODE_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Unbind textures.
        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void release() {
        // Deletes each program and clears its slot, so the next draw of that type recompiles it.
        // The GL context must be current.
        for (int i = 0; i < shaderDrawers.length; i++) {
            final ShaderDrawer shaderDrawer = shaderDrawers[i];
            if (shaderDrawer != null) {
                shaderDrawer.release2();
            }
            shaderDrawers[i] = null;
        }
    }

    /**
     * Draws an OES, RGB or YUV texture frame with the specified texture transformation matrix.
     */
    static class TextureShaderDrawer implements ShaderDrawer {
        // Vertex shader.
        private static final String VERTEX_SHADER =
                "varying vec2 tc;\n"
                        + "attribute vec4 in_pos;\n"
                        + "attribute vec4 in_tc;\n"
                        + "uniform mat4 tex_mat;\n"
                        + "void main() {\n"
                        + "  gl_Position = in_pos;\n"
                        + "  tc = (tex_mat * in_tc).xy;\n"
                        + "}\n";
        // Fragment shader.
        private static final String FRAGMENT_SHADER =
                "void main() {\n"
                        + "  gl_FragColor = sample(tc);\n"
                        + "}\n";

        /**
         * One linked program per texture ShaderType.
         */
        private final GlShader shader;
        private final int texMatrixLocation;
        private final int positionLocation;
        private final int texCoordLocation;

        /**
         * Builds the fragment source for the type and binds the sampler uniforms to texture units
         * once, while the program is in use. Those uniform values persist in the program, so
         * prepare never resets them.
         */
        public TextureShaderDrawer(ShaderType shaderType) {
            shader = new GlShader(VERTEX_SHADER, buildShaderSource(shaderType));

            shader.useProgram();
            // A YUV program samples three planes, so its samplers map to units 0, 1 and 2.
            if (shaderType == ShaderType.YUV) {
                GLES20.glUniform1i(shader.getUniformLocation("y_tex"), 0);
                GLES20.glUniform1i(shader.getUniformLocation("u_tex"), 1);
                GLES20.glUniform1i(shader.getUniformLocation("v_tex"), 2);
            } else {
                // Initialize fragment shader uniform values.
                GLES20.glUniform1i(shader.getUniformLocation("tex"), 0);
            }
            GlUtil.checkNoGLES2Error("Create shader");

            texMatrixLocation = shader.getUniformLocation(UNIFORM_TEX_MATRIX);
            positionLocation = shader.getAttribLocation(ATTRIBUTE_POSITION);
            texCoordLocation = shader.getAttribLocation(ATTRIBUTE_TEXCOORD);
        }

        @Override
        public void prepare(float[] texMatrix, FloatBuffer vertices) {
            shader.useProgram();

            // Positions start at float 0 of each 5-float vertex, and the stride skips the texture
            // part.
            vertices.position(FIRST_INDEX);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation,
                    COORDS_PER_VERTEX,
                    GLES20.GL_FLOAT,
                    false,
                    VERTEX_STRIDE * Float.BYTES,
                    vertices);

            // Texture coordinates start at float 3 of each vertex.
            vertices.position(FIRST_INDEX + COORDS_PER_VERTEX);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation,
                    TEXCOORD_COMPONENTS,
                    GLES20.GL_FLOAT,
                    false,
                    VERTEX_STRIDE * Float.BYTES,
                    vertices);

            // Copy the texture transformation matrix over.
            GLES20.glUniformMatrix4fv(
                    texMatrixLocation, 1, false /* transpose */, texMatrix, 0);
            // A GL error raised while preparing fails here, not later in the draw call.
            GlUtil.checkNoGLES2Error("Prepare shader");
        }

        @Override
        public void release2() {
            shader.release();
        }

        /**
         * For RGB, the source declares uniform sampler2D tex and computes gl_FragColor =
         * texture2D(tex, tc). OES adds the external-image extension line and uses
         * samplerExternalOES.
         */
        private String buildShaderSource(ShaderType shaderType) {
            StringBuilder shaderBuilder = new StringBuilder();

            if (shaderType == ShaderType.OES) {
                shaderBuilder.append("#extension GL_OES_EGL_image_external : require\n");
            }
            shaderBuilder.append("precision mediump float;\n");
            shaderBuilder.append("varying vec2 tc;\n");

            if (shaderType == ShaderType.YUV) {
                shaderBuilder.append("uniform sampler2D y_tex;\n");
                shaderBuilder.append("uniform sampler2D u_tex;\n");
                shaderBuilder.append("uniform sampler2D v_tex;\n");

                // Add separate function for sampling texture.
                shaderBuilder.append("vec4 sample(vec2 p) {\n");
                // Each plane is read from its red channel. u and v are shifted by 0.5 before the
                // fixed-coefficient conversion to RGB, with alpha 1.
                shaderBuilder.append("  float y = texture2D(y_tex, p).r;\n");
                shaderBuilder.append("  float u = texture2D(u_tex, p).r - 0.5;\n");
                shaderBuilder.append("  float v = texture2D(v_tex, p).r - 0.5;\n");
                shaderBuilder.append(
                        "  return vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);\n");
                shaderBuilder.append("}\n");
                // For YUV, the template's sample(tc) call resolves to the sample function defined
                // just above.
                shaderBuilder.append(FRAGMENT_SHADER);
            } else {
                final String samplerName =
                        (shaderType == ShaderType.OES) ? "samplerExternalOES" : "sampler2D";
                shaderBuilder.append("uniform ").append(samplerName).append(" tex;\n");

                // Update the sampling function in-place.
                shaderBuilder.append(FRAGMENT_SHADER.replace("sample(", "texture2D(tex, "));
            }

            return shaderBuilder.toString();
        }
    }

    /**
     * Fills the draw area with one uniform colour and reads only the position part of each vertex.
     */
    static class ColorShaderDrawer implements ShaderDrawer {
        /**
         * Vertex shader used to fill the background color.
         */
        private static final String VERTEX_SHADER =
                "attribute vec4 in_pos;"
                + "void main() {"
                + "  gl_Position = in_pos;"
                + "}";
        /**
         * Uses the uniform `in_color` instead of `tex`.
         */
        private static final String FRAGMENT_SHADER =
                "precision mediump float;"
                + "uniform vec4 in_color;"
                + "void main() {"
                + "  gl_FragColor = in_color;"
                + "}";

        private final GlShader shader;
        private final int colorLocation;
        private final int positionLocation;

        public ColorShaderDrawer() {
            shader = new GlShader(VERTEX_SHADER, FRAGMENT_SHADER);

            shader.useProgram();
            GlUtil.checkNoGLES2Error("Create shader");

            positionLocation = shader.getAttribLocation(ATTRIBUTE_POSITION);
            // in_color is declared as a uniform in the fragment shader, so it is looked up with
            // getUniformLocation.
            colorLocation = shader.getUniformLocation(ATTRIBUTE_COLOR);
        }

        @Override
        public void prepare(float[] shaderColor, FloatBuffer vertices) {
            shader.useProgram();

            // The same 5-float stride applies, so a mesh built for textures can also be filled
            // with a colour.
            vertices.position(FIRST_INDEX);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation,
                    COORDS_PER_VERTEX,
                    GLES20.GL_FLOAT,
                    false,
                    VERTEX_STRIDE * Float.BYTES,
                    vertices);

            // Loads all four RGBA components in one call.
            GLES20.glUniform4fv(colorLocation, 1, shaderColor, 0);
            GlUtil.checkNoGLES2Error("Prepare shader");
        }

        @Override
        public void release2() {
            shader.release();
        }
    }
}
