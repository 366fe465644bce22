/*
 * Applies a beauty effect to frames through a LiveConfiguredCompositor. EngineModule.initialize()
 * runs before each compositor is built. The first working frame fixes the compositor's size and
 * allocates a 2D RGBA output texture. Each frame, processFrame binds the input as a TextureInput
 * with an identity transform, renders into that texture, and substitutes it into textureInfo
 * unless a frame skip is pending. release tears both down so the next working frame starts over.
 */
package owt.conference.videoeffect.beautify;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.taopai.engine.EngineModule;
import com.taobao.tixel.stage.android.LiveConfiguredCompositor;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.log.OwtLog;

import taurus.BeautifyFilterBase;
import taurus.BeautyComponent;
import taurus.ComponentHost;
import taurus.TextureInput;

public class BeautifyTextureFilterV2P1 extends BeautifyFilterBase {
    private static final String TAG = "BeautifyTextureFilterV2P1";
    private Context context;
    private LiveConfiguredCompositor compositor;
    private int textureId;
    private int compositorWidth;
    private int compositorHeight;
    private TextureInput effect;
    private static final float[] center = new float[] { 0.5f, 0.5f };

    /**
     * Identity matrix handed to the input component, so the input is used as it is.
     */
    private float[] transformMatrix;
    private int skipFrames;

    public BeautifyTextureFilterV2P1(Context context) {
        this.context = context;
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Only the first call after construction or release, or after a frame of another size (which
     * releases the compositor first), does any work.
     */
    private void initCompositor(Context context, int width, int height) {
        if(compositor != null && width == compositorWidth && height == compositorHeight){
            return;
        }
        releaseCompositor();
        compositorWidth = width;
        compositorHeight = height;
        EngineModule.initialize();
        compositor = new LiveConfiguredCompositor(context);
        compositor.b(width, height);
        ComponentHost taopaiCompositor = compositor.c();
        effect = taopaiCompositor.getComponent(TextureInput.class);
        effect.setSize(width, height);
        BeautyComponent beauty = taopaiCompositor.getComponent(BeautyComponent.class);
        beauty.setEnabled(true);
        beauty.setCenter(center);
        if (textureId == 0) {
            // Allocates storage with no pixel data; the compositor's render at each frame fills
            // it.
            textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    private void releaseCompositor() {
        // A textureId of 0 means none is held, which makes release safe to repeat.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
        }
        if (compositor != null) {
            compositor.b();
            compositor = null;
        }
    }

    @Override
    public String getFilterName() {
        return "V2P1";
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

            initCompositor(context, textureInfo.width, textureInfo.height);
            // If setup left anything missing, the frame is passed on untouched.
            if(compositor == null || effect == null || textureId <= 0){
                return;
            }
            notifyStart();
            if (textureInfo.type == VideoFrame.TextureBuffer.Type.OES) {
                effect.setTexture(textureInfo.id, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        transformMatrix);
            } else {
                effect.setTexture(textureInfo.id, GLES20.GL_TEXTURE_2D,
                        transformMatrix);
            }

            compositor.a(textureId,GLES20.GL_TEXTURE_2D);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // A skipped frame is still rendered but keeps the caller's texture; otherwise the
            // output is handed on as an RGB texture.
            if (skipFrames > 0) {
                    skipFrames --;
            } else {
                    textureInfo.id = textureId;
                    textureInfo.type = VideoFrame.TextureBuffer.Type.RGB;
                }
                notifyStop();
        } catch(Throwable t) {
            OwtLog.e(TAG, TAG + " filter exception: " + t.getMessage());
            OwtLog.logThrowable(TAG, t);
        }
    }

    @Override
    public void release() {
        super.release();
        try {
            releaseCompositor();
        } catch (Throwable t) {
            OwtLog.e(TAG, TAG + " release exception: " + t.getMessage());
            OwtLog.logThrowable(TAG, t);
        }
    }

    @Override
    public void onReset() {
        // Unlike setWorking(true), a reset always skips exactly the next frame.
        skipFrames = 1;
    }

    @Override
    public void setWorking(boolean working) {
        super.setWorking(working);
        if (working == false)
            skipFrames = 1;
    }

}
