/*
 * Draws one 2D texture through a shader pair that applies an MVP matrix to positions and a texture
 * matrix to coordinates. drawToScreen sends output to the default framebuffer, drawWithFramebuffer
 * to an offscreen framebuffer whose texture it returns, and drawTexture to whatever framebuffer
 * the caller left bound. The program, vertexBuffer and framebuffer arrays come from BaseRenderer,
 * and initLocations resolves the handles every draw reuses. Runnables queued with post run inside
 * drawWithFramebuffer and drawTexture right after the program is bound, and the onMatrixChanged
 * hook follows. For the virtual background, render composes the background picture (setMaskBitmap)
 * with the segmented camera image (an RGBA texture whose alpha is the person mask) blended over it,
 * in the offscreen framebuffer; getResult keeps the last composed texture and renderLast redraws it.
 */
package taurus;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class TextureRenderer extends BaseRenderer {

  /**
   * aPosition gets two floats per vertex, so GL fills z with 0 and w with 1; only the xy of the
   * coordinate transformed by uTexMatrix reaches the fragment stage.
   */
  private static final String VERTEX_SHADER =
      "uniform mat4 uMVPMatrix;\n"
      + "uniform mat4 uTexMatrix;\n"
      + "attribute vec4 aPosition;\n"
      + "attribute vec4 aTextureCoord;\n"
      + "varying vec2 vTextureCoord;\n"
      + "void main() {\n"
      + "    gl_Position = uMVPMatrix * aPosition;\n"
      + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
      + "}\n";
  /**
   * Copies the sampled colour unchanged; sTexture has to name unit 0, the unit every draw
   * activates before binding textureId.
   */
  private static final String FRAGMENT_SHADER =
      "precision mediump float;\n"
      + "varying vec2 vTextureCoord;\n"
      + "uniform sampler2D sTexture;\n"
      + "void main() {\n"
      + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
      + "}\n";

  private int positionLocation;
  private int texCoordLocation;
  private int mvpMatrixLocation;
  private int texMatrixLocation;
  private int textureLocation;

  /**
   * Guarded by its own monitor, so post may run on any thread while a draw drains the queue.
   */
  private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

  private float[] initMatrix = GlUtil2.IDENTITY_MATRIX;
  private Bitmap backgroundBitmap;
  private Bitmap uploadedBitmap;
  private int backgroundTexture = -1;
  private int lastMaskTexture = -1;
  private int lastWidth;
  private int lastHeight;
  private float[] lastMvpMatrix = GlUtil2.IDENTITY_MATRIX;
  private int result = -1;

  public TextureRenderer() {
    this(VERTEX_SHADER, FRAGMENT_SHADER);
  }

  /**
   * Custom shaders must declare aPosition, aTextureCoord, uMVPMatrix, uTexMatrix and sTexture,
   * because initLocations looks up exactly these names and passes each result to
   * GlUtil2.checkLocation.
   */
  public TextureRenderer(String vertexShader, String fragmentShader) {
    super(vertexShader, fragmentShader);
  }

  @Override
  public void drawToScreen(int textureId, int width, int height, float[] texMatrix,
      float[] mvpMatrix) {
    GlUtil2.checkGlError("draw start");

    // Binding framebuffer 0 sends this draw to the context's default surface even if an offscreen
    // framebuffer was left bound.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    GLES20.glUseProgram(program);
    GlUtil2.checkGlError("glUseProgram");

    // Set the texture.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture((int)GLES20.GL_TEXTURE_2D, textureId);

    // Propagate the updated matrices to the shader.
    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    // Enable the "aPosition" vertex attribute.
    GLES20.glEnableVertexAttribArray(positionLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aPosition".
    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getVertexArray());
    // Stride 8 is two 4-byte floats, matching size 2, so vertex n starts at byte 8n in the array.
    GlUtil2.checkGlError("glVertexAttribPointer");

    // Enable the "aTextureCoord" vertex attribute.
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aTextureCoord".
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getTexCoordArray());
    GlUtil2.checkGlError("glVertexAttribPointer");

    // Draw the rect.
    GLES20.glViewport(0, 0, width, height);
    // A triangle strip of n vertices yields n minus 2 triangles, so four vertices cover a
    // rectangle with two triangles.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.getVertexCount());
    GlUtil2.checkGlError("glDrawArrays");

    // Release vertex buffer
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glUseProgram(0);
  }

  @Override
  public int drawWithFramebuffer(int textureId, int width, int height, float[] texMatrix, float[] mvpMatrix) {
    GlUtil2.checkGlError("draw start");
    // Called before frameBuffers[0] is bound, with the same width and height that glViewport gets
    // later.
    initFrameBufferIfNeed(width, height);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
    GlUtil2.checkGlError("glBindFramebuffer");
    GlUtil2.checkGlError("initFrameBufferIfNeed");

    GLES20.glUseProgram(program);
    GlUtil2.checkGlError("glUseProgram");

    // Queued tasks run after glUseProgram, so any uniforms they set land in this program;
    // drawToScreen never drains the queue, so tasks posted meanwhile wait for one of the other two
    // draws.
    runPendingTasks();

    // Set the texture.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture((int)GLES20.GL_TEXTURE_2D, textureId);
    GlUtil2.checkGlError("glBindTexture");

    // Points sTexture at unit 0, where textureId was just bound.
    GLES20.glUniform1i(textureLocation, 0);

    // Propagate the updated matrices to the shader.
    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    // Enable the "aPosition" vertex attribute.
    GLES20.glEnableVertexAttribArray(positionLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aPosition".
    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getVertexArray());
    GlUtil2.checkGlError("glVertexAttribPointer");

    // Here getMatrix returns null and onMatrixChanged does nothing, so this call only has an
    // effect in subclasses that override both.
    onMatrixChanged(getMatrix());

    // Enable the "aTextureCoord" vertex attribute.
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aTextureCoord".
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getTexCoordArray());
    GlUtil2.checkGlError("glVertexAttribPointer");

    // Draw the rect.
    GLES20.glViewport(0, 0, width, height);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.getVertexCount());
    GlUtil2.checkGlError("glDrawArrays");

    // Release vertex buffer
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    GLES20.glUseProgram(0);

    // The caller receives the id held in frameBufferTextures[0], paired by index with the
    // framebuffer bound above.
    return frameBufferTextures[0];
  }

  @Override
  protected VertexBuffer createVertexBuffer() {
    return new DefaultVertexBuffer();
  }

  @Override
  protected void initLocations() {
    // Retrieve locations of attributes.
    positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
    GlUtil2.checkLocation(positionLocation, "aPosition");
    texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
    GlUtil2.checkLocation(texCoordLocation, "aTextureCoord");

    // Retrieve locations of uniforms.
    mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    GlUtil2.checkLocation(mvpMatrixLocation, "uMVPMatrix");
    texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
    GlUtil2.checkLocation(texMatrixLocation, "uTexMatrix");
    textureLocation = GLES20.glGetUniformLocation(program, "sTexture");
    GlUtil2.checkLocation(textureLocation, "sTexture");
  }

  @Override
  public void drawTexture(int textureId, float[] stMatrix, float[] mvpMatrix, int width, int height) {
    // Unlike the other draws, this one binds no framebuffer, so output goes to whatever the caller
    // bound; the viewport is set before anything else.
    GLES20.glViewport(0, 0, width, height);
    GlUtil2.checkGlError("draw start");

    GLES20.glUseProgram(program);
    GlUtil2.checkGlError("glUseProgram");

    runPendingTasks();

    // Set the texture.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture((int)GLES20.GL_TEXTURE_2D, textureId);

    GLES20.glUniform1i(textureLocation, 0);

    // Propagate the updated matrices to the shader.
    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, stMatrix, 0);
    GlUtil2.checkGlError("glUniformMatrix4fv");

    // Enable the "aPosition" vertex attribute.
    GLES20.glEnableVertexAttribArray(positionLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aPosition".
    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getVertexArray());
    GlUtil2.checkGlError("glVertexAttribPointer");

    // Enable the "aTextureCoord" vertex attribute.
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GlUtil2.checkGlError("glEnableVertexAttribArray");

    // Connect vertexBuffer to "aTextureCoord".
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
        8, vertexBuffer.getTexCoordArray());
    GlUtil2.checkGlError("glVertexAttribPointer");

    onMatrixChanged(getMatrix());

    // Draw the rect.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.getVertexCount());
    GlUtil2.checkGlError("glDrawArrays");

    // Release vertex buffer
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glUseProgram(0);
  }

  /**
   * Drains the queue in FIFO order while holding its lock, so a post from another thread blocks
   * until draining ends. A task that posts again on this thread re-enters the lock, and the new
   * task runs in this same loop. A task that throws has already been removed, and the rest stay
   * queued for the next draw.
   */
  protected void runPendingTasks() {
    synchronized (pendingTasks) {
      while (!pendingTasks.isEmpty()) {
        pendingTasks.removeFirst().run();
      }
    }
  }

  /**
   * Adds to the end of the queue; tasks run in posting order on the thread that calls
   * drawWithFramebuffer or drawTexture.
   */
  protected void post(Runnable runnable) {
    synchronized (pendingTasks) {
      pendingTasks.addLast(runnable);
    }
  }

  /** Texture matrix the background and the segmented image are drawn with. */
  public void setInitMatrix(float[] matrix) {
    this.initMatrix = matrix;
  }

  /** The background picture, already rotated and sized to the frame; uploaded on the next render. */
  public void setMaskBitmap(Bitmap bitmap) {
    this.backgroundBitmap = bitmap;
  }

  /**
   * Draws the background, then the segmented image (maskTexture, alpha = person) blended over it,
   * into the framebuffer; returns the composed texture, or -1 without a background.
   */
  public int render(int maskTexture, int width, int height, float[] texMatrix, float[] mvpMatrix) {
    if (texMatrix != null) {
      initMatrix = texMatrix;
    }
    lastMaskTexture = maskTexture;
    lastWidth = width;
    lastHeight = height;
    lastMvpMatrix = mvpMatrix;
    return compose();
  }

  /** Composes again from the last segmented image, for frames without a new segmentation. */
  public void renderLast() {
    if (lastMaskTexture != -1) {
      compose();
    }
  }

  /** The last composed texture, or -1 before the first one. */
  public int getResult() {
    return result;
  }

  private int compose() {
    if (!uploadBackground()) {
      return -1;
    }
    drawWithFramebuffer(backgroundTexture, lastWidth, lastHeight, initMatrix, lastMvpMatrix);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    result = drawWithFramebuffer(lastMaskTexture, lastWidth, lastHeight, initMatrix, lastMvpMatrix);
    GLES20.glDisable(GLES20.GL_BLEND);
    return result;
  }

  private boolean uploadBackground() {
    Bitmap bitmap = backgroundBitmap;
    if (bitmap == null || bitmap.isRecycled()) {
      return backgroundTexture != -1;
    }
    if (bitmap != uploadedBitmap) {
      if (backgroundTexture == -1) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        backgroundTexture = ids[0];
      }
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      uploadedBitmap = bitmap;
    }
    return true;
  }

  @Override
  public void release() {
    if (backgroundTexture != -1) {
      GlUtil2.deleteTextures(new int[]{backgroundTexture});
      backgroundTexture = -1;
    }
    uploadedBitmap = null;
    result = -1;
    super.release();
  }

  public void onByteBuffer(ByteBuffer data, int width, int height) {
    // sub-class implement this method
  }

  public void onBitmap(Bitmap bitmap) {
    // sub-class implement this method
  }

  public void setMatrix(float[] mvpMatrix) {
    // sub-class implement this method
  }

  protected void onMatrixChanged(float[] mvpMatrix) {

  }

  /**
   * Returns null here, so onMatrixChanged receives null unless a subclass overrides this.
   */
  public float[] getMatrix() {
    return null;
  }

}
