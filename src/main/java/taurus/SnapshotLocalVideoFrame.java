/*
 * Takes a one-shot snapshot. getSnapshot only stores the callback. The next setupTexture call
 * reads the texture into a bitmap, reorients it, delivers it, and clears the callback. The enabled
 * flag is only stored and reported here, and every setupTexture call sets it back to false.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;
import owt.base.log.OwtLog;
import owt.base.utils.WindowUtils;

public class SnapshotLocalVideoFrame implements VideoSnapshotter {

    private static final String TAG = "SnapshotLocalVideoFrame";

    private ActionCallback<Bitmap> callback;
    private boolean working = false;

    @Override
    public void setCameraCapturer(CameraCapturer capturer) {
    }

    @Override
    public void getSnapshot(ActionCallback<Bitmap> callback) {
        this.callback = callback;
    }

    @Override
    public void setEnabled(boolean enabled) {
        working = enabled;
    }

    @Override
    public boolean isEnabled() {
        return working;
    }

    @Override
    public void setupTexture(VideoSource.FrameConfig config, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        // Turns the snapshotter off on every call, even when no request is waiting, so it must be
        // enabled again before the next frame.
        setEnabled(false);
        if (callback == null) {
            return;
        }
        if (textureInfo == null) {
            ActionCallbackUtil.onFail(callback, new OwtError("No texture"));
        } else {
            // The texture rectangle is mapped through the frame transform so the bitmap takes the
            // transformed size; a 90-degree transform turns 640x480 into 480x640.
            RectF texRectF = new RectF(0, 0, textureInfo.width, textureInfo.height);
            Matrix android = RendererCommon.convertMatrixToAndroidGraphicsMatrix(textureInfo.transformMatrix);
            android.mapRect(texRectF);
            Bitmap bitmap = BitmapUtil2.textureToBitmap(textureInfo.id,
                    (int) texRectF.width(), (int) texRectF.height(), textureInfo.type == VideoFrame.TextureBuffer.Type.OES);

            Matrix mixeMatrix = new Matrix();
            // Stores the inverse of the texture transform into mixeMatrix to undo it, then adds a
            // base 90-degree turn.
            android.invert(mixeMatrix);
            mixeMatrix.preRotate(90f);

            // extra rotation depends on device rotation and the frame's camera flag
            int rotation = WindowUtils.getDeviceRotation();
            // Example: device rotation 180 with the front camera adds 270, making 360 in total
            // with the base turn.
            switch (rotation) {
                case 90:
                case 270:
                    mixeMatrix.preRotate(!config.flipped ? 270f : 90f);
                    break;
                case 180:
                    mixeMatrix.preRotate(config.flipped ? 270f : 90f);
                    break;
                case 0:
                    break;
                default:
            }
            // Applied after the rotations, this mirrors the result horizontally.
            mixeMatrix.postScale(-1, 1);

            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mixeMatrix, false);
            // The intermediate bitmap is recycled once the transformed copy exists.
            bitmap.recycle();

            if (bitmap2 == null) {
                ActionCallbackUtil.onFail(this.callback, new OwtError("Texture to bitmap converting failed"));
            } else {
                try {
                    // A throwable raised from the success path is reported through onFail on the
                    // same callback.
                    ActionCallbackUtil.onSuccess(this.callback, bitmap2);
                } catch (Throwable thr) {
                    String reason = "filter with unknown throwable = [" + thr + "]";
                    OwtLog.e(TAG, reason);
                    ActionCallbackUtil.onFail(this.callback, new OwtError(reason));
                }
            }
        }
        // Cleared on every path past the null check, so each request is answered by exactly one
        // frame.
        this.callback = null;
    }

    @Override
    public void release() {
    }

}
