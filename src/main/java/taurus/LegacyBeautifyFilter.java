/*
 * Applies the AlBeautify effect to each texture on the GL thread. The effect module is initialised
 * lazily on the first frame, the frame is rendered into an RGBA texture owned by this filter, and
 * the caller's TextureInfo is rewritten to point at that output. release tears down the module and
 * deletes the texture.
 */
package taurus;

import android.opengl.GLES20;

import com.taobao.xsandroidcamerademo.AlBeautify;
import com.taobao.xsandroidcamerademo.FilterConstants;
import com.taobao.xsandroidcamerademo.ImgTextureIdInfo;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

public class LegacyBeautifyFilter extends BeautifyFilterBase {

    private ImgTextureIdInfo inputTexture = new ImgTextureIdInfo();
    private ImgTextureIdInfo outputTexture = new ImgTextureIdInfo();
    /**
     * Guards the one-time module setup, so it runs again only after releaseEffects.
     */
    private boolean initialized;

    public LegacyBeautifyFilter() {
    }

    private void initEffects() {
        if (initialized) return;
        initialized = true;
        AlBeautify.InitEffectModule();
        AlBeautify.RemoveEffect(0);
        AlBeautify.AddEffect(1);
        AlBeautify.a();
    }

    private void releaseEffects() {
        if (initialized) {
            AlBeautify.DeinitEffectModule();
            initialized = false;
        }
    }

    @Override
    public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo srcTextureInfo) {
        if (isWorking() && eglBase != null && srcTextureInfo != null) {
            processFrame(eglBase, srcTextureInfo);
        }
    }

    private void processFrame(EglBase eglBase, SurfaceTextureHelper.TextureInfo srcTextureInfo) {
        // The EGL context must be current before module setup and before the GL calls below.
        eglBase.makeCurrent();
        initEffects();
        notifyStart();
        inputTexture.iId = srcTextureInfo.id;
        inputTexture.iWidth = srcTextureInfo.width;
        inputTexture.iHeight = srcTextureInfo.height;
        inputTexture.iFormat = FilterConstants.Format_RGBA;

        // The output texture is allocated at the first frame. Later frames reuse it, and its
        // storage is reallocated whenever the source width or height changes.
        if (outputTexture.iId == 0 || outputTexture.iWidth != srcTextureInfo.width
                || outputTexture.iHeight != srcTextureInfo.height) {
            if (outputTexture.iId == 0) {
                outputTexture.iId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture.iId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, srcTextureInfo.width, srcTextureInfo.height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }

        outputTexture.iWidth = srcTextureInfo.width;
        outputTexture.iHeight = srcTextureInfo.height;
        outputTexture.iFormat = FilterConstants.Format_RGBA;

        AlBeautify.OneFrameProcess_NoFaceRelated_TexIn_TexOut(inputTexture, outputTexture, false, false, false);

        // Downstream now reads the filtered texture as an RGB texture in place of the original;
        // the id stays owned by this filter.
        srcTextureInfo.id = outputTexture.iId;
        srcTextureInfo.type = VideoFrame.TextureBuffer.Type.RGB;
        notifyStop();
    }

    @Override
    public void release() {
        super.release();

        releaseEffects();

        // Resetting the id to 0 makes the next processed frame allocate a fresh texture.
        if (outputTexture.iId > 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture.iId}, 0);
            outputTexture.iId = 0;
        }
    }

    @Override
    public String getFilterName() {
        return "Legacy";
    }
}
