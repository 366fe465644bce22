/*
 * Runs each video frame through a beauty engine on the GL thread and replaces the caller's texture
 * with the engine's output. filter lazily builds the engine, a rect drawer and an offscreen
 * framebuffer on the first working frame. Each frame it draws the input, rotated about its center,
 * into that framebuffer, runs the engine, and rewrites textureInfo's id, type and matrix. Options
 * reach the engine in two ways: a map given through setFeatures is applied once, when the engine
 * is created, and single values given through setFeature are queued under a lock and applied on
 * the next frame. release frees all GL objects, and the next working frame rebuilds them.
 */
package owt.conference.videoeffect.beautify;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.Texture2D;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.RaceInitParam;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlRectDrawer;
import org.webrtc.mozi.GlTextureFrameBuffer;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.log.OwtLog;
import owt.base.utils.CastUtil;
import owt.base.utils.ConvertUtil;

import taurus.BeautifyOption;
import taurus.BeautifyFilterBase;

public class BeautifyTextureFilterRace extends BeautifyFilterBase {
    private static final String TAG = "BeautifyTextureFilterRace";

    /**
     * Reused for every frame and reset before each build, so no transform carries over from the
     * previous frame.
     */
    private final Matrix textureMatrix = new Matrix();

    private MediaChainEngine engine;
    private GlTextureFrameBuffer frameBuffer;
    private GlRectDrawer drawer;
    private Texture2D texture;

    private final Context context;
    /**
     * Read only while the engine is being created, so setFeatures must come before the first
     * processed frame, or after release, to have any effect.
     */
    private Map<BeautifyOption, Object> initialParams;
    /**
     * Filled by setFeature on any thread and drained by filter on the GL thread; its contents are
     * only touched while holding its own lock.
     */
    private final Map<BeautifyOption, Object> pendingParams = new HashMap<>();

    /**
     * Number of upcoming frames to leave unprocessed; while it is positive, textureInfo keeps the
     * caller's original texture.
     */
    private int skipFrames;
    /**
     * -1 matches no real rotation, so the first frame after construction or release always takes
     * the framebuffer allocation path.
     */
    private int lastRotation = -1;
    /**
     * While false, the display is never queried and every frame is treated as rotation 0.
     */
    private boolean rotationEnabled = false;

    // Falls back to the internal cache dir when no usable external cache dir exists.
    private static Context wrapContext(Context context) {
        return new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                // Wrapping the application context as well keeps the cache-dir fallback for code
                // that reaches it through getApplicationContext.
                return wrapContext(super.getApplicationContext());
            }

            @Override
            public File getExternalCacheDir() {
                File externalCacheDir = super.getExternalCacheDir();
                if (externalCacheDir == null || !externalCacheDir.exists()) {
                    return super.getCacheDir();
                }
                return externalCacheDir;
            }
        };
    }

    public BeautifyTextureFilterRace(Context context) {
        this.context = context;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    @Override
    public String getFilterName() {
        return "Race";
    }

    @Override
    public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        // Returns before any GL work, so a disabled filter or missing input leaves the frame
        // exactly as it came.
        if (!isWorking() || eglBase == null || textureInfo == null) {
            return;
        }

        // Setup runs on the GL thread during the first working frame. If engine creation throws,
        // the method returns with engine still null, so the next frame tries again.
        if (engine == null) {
            RaceInitParam param = new RaceInitParam();
            param.withContext = false;
            param.toScreen = false;
            param.bizLine = "DingtalkMeeting";
            param.bizScene = "meeting";
            try {
                Context initContext = wrapContext(context);

                engine = new MediaChainEngine(initContext, param);
            } catch (InitializationException e) {
                OwtLog.i(TAG, "[BeautifyTextureFilterRace] init MediaChainEngine failed");
                return;
            }

            // Uses either the caller's initial map or a fixed set of engine values; the call that
            // follows runs in both cases.
            if (initialParams != null) {
                applyParams(initialParams);
            } else {
                engine.enableBeauty(0, true);
                engine.enableBeauty(4, true);
                engine.setBeautyParams(1, 0.5f);
                engine.setBeautyParams(3, 0.5f);
            }

            engine.setBeautyParams(10, 0.0f);

            drawer = new GlRectDrawer();
            frameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
        }

        int newWidth = textureInfo.width;
        int newHeight = textureInfo.height;

        // The engine and framebuffer calls below need this EGL context current.
        eglBase.makeCurrent();

        int rotation;
        if (rotationEnabled) {
            rotation = getDisplayRotation(context);
        } else {
            rotation = 0;
        }
        // Sizes are compared per dimension against the buffer size expected for this rotation, so
        // 1280x720 becoming 720x1280 reallocates just as a rotation change does.
        if (lastRotation != rotation || ((rotation == 90 || rotation == 270)
                ? newWidth != frameBuffer.getWidth() || newHeight != frameBuffer.getHeight()
                : newHeight != frameBuffer.getWidth() || newWidth != frameBuffer.getHeight())) {
            OwtLog.i(TAG, "[BeautifyTextureFilterRace] device rotation or size changed, before rotation: "
                    + lastRotation + ", now rotation: " + rotation + ". before size: " + frameBuffer.getWidth() + "x"
                    + frameBuffer.getHeight() + ", now size: " + newWidth + "x" + newHeight);
            lastRotation = rotation;
            if (frameBuffer.getTextureId() != 0) {
                OwtLog.i(TAG, "[BeautifyTextureFilterRace] release pre GlTextureFrameBuffer");
                frameBuffer.release();
            }
            // At 90 or 270 the buffer keeps the input's width and height; at 0 or 180 they are
            // swapped. For example, a 1280x720 frame at rotation 0 gets a 720x1280 buffer, and the
            // engine is given the buffer's texture with those same dimensions.
            if (rotation == 90 || rotation == 270) {
                frameBuffer.setSize(newWidth, newHeight);
                engine.setInputTexture(frameBuffer.getTextureId(), newWidth, newHeight, false);
            } else {
                frameBuffer.setSize(newHeight, newWidth);
                engine.setInputTexture(frameBuffer.getTextureId(), newHeight, newWidth, false);
            }
            // After a reallocation that replaces an earlier engine texture, one frame is skipped
            // so the first frame drawn after the change is not handed on.
            if (texture != null) {
                texture.release();
                skipFrames = 1;
            }
            texture = engine.getOutTexture();
        }

        // Rotates about the texture center by translating to (0.5, 0.5), rotating or scaling, then
        // translating back. At rotation 0 the angle is 90 when isEnabled() is true and 270
        // otherwise, and 180 is the reverse. At 270 the image is flipped vertically, and at 90 it
        // is left unchanged.
        textureMatrix.reset();
        textureMatrix.preTranslate(0.5f, 0.5f);
        if (rotation == 90) {
            textureMatrix.preScale(1.0f, 1.0f);
        } else if (rotation == 270) {
            textureMatrix.preScale(1.0f, -1.0f);
        } else if (rotation == 0) {
            textureMatrix.preRotate(this.isEnabled() ? 90f: 270f);
        } else if (rotation == 180) {
            textureMatrix.preRotate(this.isEnabled() ? 270f: 90f);
        }
        textureMatrix.preTranslate(-0.5f, -0.5f);

        // Starts from the input frame's own transform and adds a fixed rotation about the center,
        // independent of isEnabled(). It is attached to textureInfo only when the frame is handed
        // on.
        android.graphics.Matrix initMatrix = RendererCommon.convertMatrixToAndroidGraphicsMatrix(textureInfo.transformMatrix);

        initMatrix.preTranslate(0.5f, 0.5f);
        if (rotation == 90) {
            initMatrix.preScale( 1.0f, 1.0f);
        } else if (rotation == 270) {
            initMatrix.preScale( 1.0f, -1.0f);
        } else if (rotation == 0) {
            initMatrix.preRotate(270f);
        } else if (rotation == 180) {
            initMatrix.preRotate(90f);
        }
        initMatrix.preTranslate(-0.5f, -0.5f);

        // Draws into the offscreen framebuffer, using the OES or RGB path to match the input
        // texture type and filling the whole buffer. Unbinding afterwards sends later drawing back
        // to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBufferId());

        if (textureInfo.type == VideoFrame.TextureBuffer.Type.OES) {
            drawer.drawOes(
                    textureInfo.id, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureMatrix), textureInfo.width,
                    textureInfo.height, 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        } else {
            drawer.drawRgb(
                    textureInfo.id, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureMatrix), textureInfo.width,
                    textureInfo.height, 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        notifyStart();

        // The unlocked isEmpty check avoids locking on most frames. Applying and clearing under
        // the lock keeps setFeature from changing the HashMap during iteration, which would throw
        // ConcurrentModificationException. Values put after the clear wait for the next frame.
        if (!pendingParams.isEmpty()) {
            synchronized (pendingParams) {
                applyParams(pendingParams);
                pendingParams.clear();
            }
        }
        engine.render();
        engine.resetAllGLState();
        notifyStop();
        eglBase.swapBuffers();

        // Skipped frames leave textureInfo untouched, so downstream gets the unprocessed input.
        if (skipFrames > 0) {
            skipFrames--;
        } else {
            // Hands on the engine's RGB texture with the rotated input matrix in place of the
            // original frame.
            textureInfo.id = texture.getTextureId();
            textureInfo.type = VideoFrame.TextureBuffer.Type.RGB;
            textureInfo.transformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(initMatrix);
        }
    }

    @Override
    public void setWorking(boolean working) {
        super.setWorking(working);
        // Resuming after a pause passes the first frame through unprocessed.
        if (!working) {
            skipFrames = 1;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // After a reset, the next frame also passes through unprocessed.
        skipFrames = 1;
    }

    @Override
    public void release() {
        super.release();
        // A failure while releasing the engine is only logged, so the framebuffer and drawer are
        // still freed. Nulling everything makes the next working frame rebuild, and lastRotation
        // of -1 forces a fresh allocation.
        if (texture != null) {
            texture.release();
        }
        texture = null;
        if (engine != null) {
            try {
                engine.release();
                OwtLog.i(TAG, "[BeautifyTextureFilterRace] release race engine");
            } catch (Throwable t) {
                OwtLog.e(TAG, "[BeautifyTextureFilterRace] release race engine failed: " + t.getMessage());
            }
        }
        engine = null;
        if (frameBuffer != null) {
            frameBuffer.release();
        }
        frameBuffer = null;
        if (drawer != null) {
            drawer.release();
        }
        drawer = null;
        lastRotation = -1;
    }

    @Override
    public void setFeatures(Map<BeautifyOption, Object> features) {
        // Keeps the caller's map itself, not a copy, so changes the caller makes to it before the
        // engine is created are seen.
        initialParams = features;
    }

    @Override
    public void setFeature(BeautifyOption feature, Object param) {
        synchronized (pendingParams) {
            // Only the latest value for each key is kept until the next frame drains the map.
            pendingParams.put(feature, param);
        }
    }

    private void applyParams(Map<BeautifyOption, Object> params) {
        // Does nothing until the engine exists or when the map is empty. Skin drives three engine
        // switches at once, and SkinFace and Filter drive one each. Turning Skin or SkinFace on
        // repeats the call made after engine creation.
        if (engine != null && !params.isEmpty()) {
            if (params.containsKey(BeautyFilterFeature.Skin)) {
                boolean beautyEnabled = ConvertUtil.parseBoolean(params.get(BeautyFilterFeature.Skin));
                engine.enableBeauty(
                        4,
                        beautyEnabled
                );
                engine.enableBeauty(
                        9,
                        beautyEnabled
                );
                engine.enableBeauty(
                        0,
                        beautyEnabled
                );
                if (beautyEnabled) {
                    engine.setBeautyParams(10, 0.0f);
                }
            }
            if (params.containsKey(BeautyFilterFeature.SkinFace)) {
                boolean beautyEnabled = ConvertUtil.parseBoolean(params.get(BeautyFilterFeature.SkinFace));
                engine.enableBeauty(
                        1,
                        beautyEnabled
                );
                if (beautyEnabled) {
                    engine.setBeautyParams(10, 0.0f);
                }
            }
            if (params.containsKey(BeautyFilterFeature.Filter)) {
                engine.enableBeauty(
                        6,
                        ConvertUtil.parseBoolean(
                                params.get(BeautyFilterFeature.Filter)
                        )
                );
            }

            // Keys that cast to no BeautyFilterParam are skipped. FilterLut's value is cast to
            // String, so any other type throws ClassCastException. Every other parameter sends its
            // paramType with the parsed float, passing the enum's defValue as the fallback
            // argument.
            for (Map.Entry<BeautifyOption, Object> entry: params.entrySet()) {
                BeautyFilterParam featureParam = CastUtil.cast(entry.getKey(), BeautyFilterParam.class);
                if (featureParam == BeautyFilterParam.FilterLut) {
                    engine.setFilter((String) params.get(BeautyFilterParam.FilterLut));
                } else if (featureParam != null) {
                    engine.setBeautyParams(featureParam.paramType(),
                            ConvertUtil.parseFloat(entry.getValue(), featureParam.defValue().floatValue()));
                }
            }
        }
    }

    /**
     * Uses reflection to replace the private mDefaultTracker of the UTAnalytics singleton with a
     * new UTTracker. If the field is missing or inaccessible, the error is logged and nothing
     * changes.
     */
    public static void replaceAnalyticsTracker() {
        try {
            Field defaultTrackerField = UTAnalytics.class.getDeclaredField("mDefaultTracker");
            defaultTrackerField.setAccessible(true);
            defaultTrackerField.set(UTAnalytics.getInstance(), new UTTracker());
        } catch (NoSuchFieldException e) {
            OwtLog.logThrowable(TAG, e);
        } catch (IllegalAccessException e) {
            OwtLog.logThrowable(TAG, e);
        }
    }

    /**
     * Writes a fixed set of values to the engine passed in, not to this filter's own engine field.
     */
    public void applyDefaultBeauty(MediaChainEngine engine, boolean beautyEnable, boolean beautifyEnable) {
        engine.enableBeautyType(3, beautyEnable, beautifyEnable);
        engine.updateFaceShape(0, 1.0f);
        engine.updateFaceShape(1, 1.0f);
        engine.updateFaceShape(2, 1.0f);
        engine.updateFaceShape(3, 0.2f);
        engine.updateFaceShape(4, 0.0f);
        engine.updateFaceShape(5, 0.6f);
        engine.updateFaceShape(6, 1.0f);
        engine.updateFaceShape(7, 1.0f);
        engine.updateFaceShape(8, 1.5f);
        engine.updateFaceShape(9, 0.0f);
        engine.updateFaceShape(10, 0.0f);
        engine.updateFaceShape(11, 0.0f);
        engine.updateFaceShape(12, 0.0f);
        engine.updateFaceShape(13, 0.0f);
        engine.updateFaceShape(14, 0.0f);
        engine.updateFaceShape(15, 0.0f);
        engine.updateFaceShape(16, 0.0f);
        engine.updateFaceShape(17, 0.0f);
        engine.updateFaceShape(18, 0.0f);
        engine.updateFaceShape(19, 0.0f);
        engine.updateFaceShape(20, 0.0f);
        engine.updateFaceShape(21, 0.0f);
    }

    /**
     * Maps the display's Surface rotation constant to degrees. Any exception or unrecognised value
     * yields 0.
     */
    private int getDisplayRotation(Context context){
        int rotation;
        try {
            Context rotationContext = WindowRotationContextHelper.wrapGetRotationContext(context);
            WindowManager wm = (WindowManager) rotationContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            rotation = display.getRotation();
        } catch (Throwable t) {
            OwtLog.i(TAG, "Cannot get display rotation: " + t.getMessage());
            return 0;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }
}
