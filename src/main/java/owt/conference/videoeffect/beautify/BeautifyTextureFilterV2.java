/*
 * Applies a beauty effect to each frame through a DefaultEngine, created on the first working
 * frame and sized to that frame. filter checks input and delegates to processFrame. processFrame
 * makes the EGL context current, feeds the input texture to the engine's TextureInput with an
 * identity transform, and renders into a 2D RGBA texture owned by this filter. It then swaps that
 * texture into textureInfo unless a frame skip is pending. release deletes the texture and the
 * engine so the next frame rebuilds both.
 */
package owt.conference.videoeffect.beautify;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.android.alimedia.processor.DefaultEngine;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.log.OwtLog;

import taurus.BeautifyFilterBase;
import taurus.BeautyComponent;
import taurus.ComponentHost;
import taurus.TextureInput;

public class BeautifyTextureFilterV2 extends BeautifyFilterBase {
    private static final String TAG = "BeautifyTextureFilterV2";
    private Context context;
    private DefaultEngine engine;
    private int textureId;
    private int engineWidth;
    private int engineHeight;
    private TextureInput effect;
    private static final float[] center = new float[] { 0.5f, 0.5f };

    /**
     * Identity matrix, so the input texture is sampled without any transform.
     */
    private float[] transformMatrix;
    /**
     * While positive, frames are processed but the caller's original texture is kept.
     */
    private int skipFrames;

    public BeautifyTextureFilterV2(Context context) {
        this.context = context;
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Returns at once while the engine exists at this size; a frame of another size releases it
     * and builds it again. The output texture is allocated empty at that size for the engine to
     * render into.
     */
    private void initEngine(Context context, int width, int height) {
        if(engine != null && width == engineWidth && height == engineHeight){
            return;
        }
        releaseEngine();
        engineWidth = width;
        engineHeight = height;
        engine = new DefaultEngine(context);
        engine.b(width, height);
        ComponentHost compositor = engine.a();
        effect = compositor.getComponent(TextureInput.class);
        effect.setSize(width, height);
        BeautyComponent beauty = compositor.getComponent(BeautyComponent.class);
        beauty.setEnabled(true);
        beauty.setCenter(center);
        if (textureId == 0) {
            textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    private void releaseEngine() {
        // 0 marks no texture allocated, so a repeated release does not delete anything twice.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
        }
        if (engine != null) {
            engine.b();
            engine = null;
        }
    }

    @Override
    public String getFilterName() {
        return "V2";
    }

    @Override
    public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        if (!isWorking() || eglBase == null || textureInfo == null)
                return;

        processFrame(eglBase, textureInfo);
    }

    /*
     * The EGL textureId can only be used in its original EGL context.
     */
    private void processFrame(EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {

        eglBase.makeCurrent();
        try {

                initEngine(context, textureInfo.width, textureInfo.height);
                // Guards against setup having left any piece missing; the frame then passes
                // through unchanged.
                if(engine == null || effect == null || textureId <= 0){
                    return;
                }

                notifyStart();
                // The input's texture type picks the external OES target or the plain 2D target
                // for sampling.
                if (textureInfo.type == VideoFrame.TextureBuffer.Type.OES) {
                    effect.setTexture(textureInfo.id, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                            transformMatrix);
                } else {
                    effect.setTexture(textureInfo.id, GLES20.GL_TEXTURE_2D,
                            transformMatrix);
                }

                engine.a(textureId,GLES20.GL_TEXTURE_2D);

                // Unbinds the texture and framebuffer so later GL work in this context starts from
                // defaults.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            if (skipFrames > 0) {
                    skipFrames --;
            } else {
                    textureInfo.id = textureId;
                    textureInfo.type = VideoFrame.TextureBuffer.Type.RGB;
                }
                notifyStop();
        } catch(Throwable t) {
            OwtLog.e(TAG, TAG + " filter exception: " + t.getMessage());
        }
    }

    @Override
    public void setWorking(boolean working) {
        super.setWorking(working);
        // Resuming after a pause leaves the first frame's texture unchanged.
        if (working == false)
            skipFrames = 1;
    }

    @Override
    public void release() {
        super.release();
        try {
            releaseEngine();
        } catch (Throwable t) {
            OwtLog.e(TAG, TAG + " release exception: " + t.getMessage());
        }
    }

    @Override
    public void onReset() {
        skipFrames = 1;
    }
}
