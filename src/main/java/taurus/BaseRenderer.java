/*
 * Base of the GL texture renderers of the video effects: it links the shader program from the
 * subclass's sources, takes the subclass's geometry and attribute/uniform handles (all on the GL
 * thread that constructs it), and keeps one offscreen framebuffer with its RGBA texture, rebuilt
 * when the draw size changes. Subclasses draw to the screen, into that framebuffer (returning its
 * texture) or into whatever framebuffer the caller bound. release frees the program and the
 * framebuffer.
 */
package taurus;

import android.opengl.GLES20;

public abstract class BaseRenderer {
    protected int program;
    protected VertexBuffer vertexBuffer;
    protected int[] frameBuffers;
    protected int[] frameBufferTextures;
    private int frameBufferWidth;
    private int frameBufferHeight;

    protected BaseRenderer(String vertexShader, String fragmentShader) {
        program = createProgram(vertexShader, fragmentShader);
        vertexBuffer = createVertexBuffer();
        initLocations();
    }

    public abstract void drawToScreen(int textureId, int width, int height, float[] texMatrix, float[] mvpMatrix);

    public abstract int drawWithFramebuffer(int textureId, int width, int height, float[] texMatrix, float[] mvpMatrix);

    public abstract void drawTexture(int textureId, float[] stMatrix, float[] mvpMatrix, int width, int height);

    protected abstract VertexBuffer createVertexBuffer();

    protected abstract void initLocations();

    /** Builds (or rebuilds for a new size) the framebuffer and its RGBA texture. */
    protected void initFrameBufferIfNeed(int width, int height) {
        if (frameBuffers != null && frameBufferWidth == width && frameBufferHeight == height) {
            return;
        }
        releaseFrameBuffer();
        frameBuffers = new int[1];
        frameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glGenTextures(1, frameBufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTextures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil2.checkGlError("initFrameBuffer");
        frameBufferWidth = width;
        frameBufferHeight = height;
    }

    public void release() {
        releaseFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void releaseFrameBuffer() {
        if (frameBufferTextures != null) {
            GlUtil2.deleteTextures(frameBufferTextures);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }
        frameBufferWidth = 0;
        frameBufferHeight = 0;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] != GLES20.GL_TRUE) {
            String info = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + info);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            String info = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + info);
        }
        return shader;
    }
}
