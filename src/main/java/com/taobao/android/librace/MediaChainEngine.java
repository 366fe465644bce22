/*
 * Wraps one native rendering engine behind a long handle. A constructor loads the native library
 * once per process, creates the engine from a RaceInitParam, and throws InitializationException if
 * either step fails. Most public methods call checkValid and then forward to a private native
 * method with the handle, so calls after release or a failed init throw IllegalStateException.
 * Input is set as a texture, YUV textures, pixel planes or a bitmap, render draws a frame, and
 * getOutTexture exposes the result. Textures made here are owned by the engine and freed in
 * release, which also frees the native engine and unregisters the debug broadcast receiver.
 */
package com.taobao.android.librace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.platform.RaceTouchEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import taurus.NativeLoader;
import taurus.NativeObject;
import taurus.RaceConfig;

public class MediaChainEngine {

    private static final String source = "TAOBAO";
    public static final String TAG = "MediaChainEngine";

    /**
     * Process-wide flag shared by all engines; it is set from NativeLoader.load, and while it is
     * false every ensureLoaded call tries loading again.
     */
    public static boolean nativeLoaded;

    /**
     * Zero means no engine: it stays 0 when native init fails, is reset to 0 by release, and every
     * checked method compares against it.
     */
    private long nativeHandle;

    /**
     * Created lazily by setInputBitmap and getOutTexture and reused on later calls; release frees
     * both and sets them back to null.
     */
    private Texture2D inputTexture = null;
    private Texture2D outputTexture = null;
    /**
     * Textures handed out by createTexture; the engine keeps them so release can free them before
     * the native engine is freed.
     */
    private ArrayList<NativeObject> textures = new ArrayList<>();

    /**
     * Throws if the library can't load or native init returns a zero handle; on success the handle
     * stays nonzero until release.
     */
    public MediaChainEngine(Context context, RaceInitParam param) throws InitializationException {
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }
        init(context, param);
        if (!isHandleValid()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Shorthand for a RaceInitParam with withContext false and the given toScreen; other fields
     * keep RaceInitParam's defaults.
     */
    public MediaChainEngine(Context context, boolean toScreen) throws InitializationException {
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }

        RaceInitParam param = new RaceInitParam();
        param.withContext = false;
        param.toScreen = toScreen;

        init(context, param);
        if (!isHandleValid()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Same as the two-argument form, but the caller also chooses withContext.
     */
    public MediaChainEngine(Context context, boolean withContext, boolean toScreen)
            throws InitializationException {
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }

        RaceInitParam param = new RaceInitParam();
        param.withContext = withContext;
        param.toScreen = toScreen;

        init(context, param);
        if (!isHandleValid()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Caches only success: once true it never calls the loader again, while a failed load is
     * retried on the next call.
     */
    private static boolean ensureLoaded() {
        if (nativeLoaded) {
            return true;
        }
        nativeLoaded = NativeLoader.load();
        return nativeLoaded;
    }

    public static void updateBizData(int type, String drawableResId) {
        nUpdateBizData(type, drawableResId);
    }

    /**
     * Returns 0 instead of throwing when the native library can't be loaded, so it works before
     * any engine exists.
     */
    public static int getVersion(int engineType, int minorVersion) {
        if (ensureLoaded()) {
            return nGetVersion(engineType, minorVersion);
        }
        return 0;
    }

    /**
     * Handed to InitializationException by every constructor when ensureLoaded returns false.
     */
    public static Throwable loadError;

    /**
     * Application context stored by init; LocalBroadcastManager registration and billing both use
     * it.
     */
    private Context context;

    /**
     * Enabling registers a fresh DebugReceiver for the PixelAI_RACE_OPEN action; disabling
     * unregisters the current one and nulls the field so render stops polling it. init turns it on
     * and release turns it off.
     */
    private void setDebugReceiverEnabled(boolean enable) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        if (enable) {
            debugReceiver = new DebugReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("PixelAI_RACE_OPEN");
            lbm.registerReceiver(debugReceiver, filter);
        } else {
            lbm.unregisterReceiver(debugReceiver);
            debugReceiver = null;
        }
    }

    private void init(Context context, RaceInitParam param) {
        if (ensureLoaded()) {
            // The application context is kept rather than the caller's, so the engine does not
            // hold an Activity alive.
            this.context = context.getApplicationContext();
            nativeHandle = nInitWithParam(this.context, param);
            if (isHandleValid()) {
                setDebugReceiverEnabled(true);
            }
            // Billing is configured only when RaceConfig.billingEnabled is set; a null or empty
            // bizLine or bizScene is sent as an empty string rather than null.
            if (RaceConfig.billingEnabled) {
                String bizLine = "";
                String bizScene = "";
                if (!TextUtils.isEmpty(param.bizLine)) bizLine = param.bizLine;
                if (!TextUtils.isEmpty(param.bizScene)) bizScene = param.bizScene;
                Billing.BillSetParam(this.context, bizLine , bizScene);
            }
        }
    }

    private boolean isHandleValid() {
        return nativeHandle != 0L;
    }

    /**
     * Guard used by almost every public method; after release or a failed init it throws
     * IllegalStateException before any native call receives a zero handle.
     */
    private void checkValid() {
        if (!isHandleValid()) {
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    /**
     * Returns the raw handle: 0 after a failed init or after release.
     */
    public long getHandle() {
        return nativeHandle;
    }

    /**
     * 已经废弃
     */
    @Deprecated
    public void setDeprecatedStringParam(int key, String param) {
        Log.e(TAG,"方法弃用不要调用");
    }

    /**
     * 已经废弃
     */
    @Deprecated
    public void setDeprecatedIntParam(int key, int param) {
        Log.e(TAG,"方法弃用不要调用");
    }

    /**
     * The listener goes straight to native code; this class keeps no Java reference to it.
     */
    public void setBizCallBack(BizCallBackListener listener) {
        checkValid();
        nSetBizCallBack(nativeHandle, listener);
    }

    public void setAlgInputDataCallBack(int renderTaskType, int aiEngineType, AlgInputDataCallBackListener listener) {
        checkValid();
        nSetAlgInputDataCallBack(nativeHandle, renderTaskType, aiEngineType, listener);
    }

    /**
     * 设置输入纹理
     */
    public void setInputTexture(int inputTexture, int width, int height, boolean isOES) {
        // Same as setInputTextureWithFlags with rotationAngle 0.
        setInputTextureWithFlags(inputTexture, width, height, isOES, 0);
    }

    /**
     * 设置输入纹理
     */
    public void setInputTextureWithFlags(int inputTexture, int width, int height, boolean isOES, int rotationAngle) {
        checkValid();
        nSetInputTexture(nativeHandle, inputTexture, width, height, isOES, rotationAngle);
    }

    /**
     * 输入YUV纹理
     *
     * @param yTexture 亮度纹理
     * @param uTexture 色度纹理
     * @param vTexture 色度纹理
     */
    public void setInputYuvTexture(int yTexture, int uTexture, int vTexture, int width, int height, int format, int option) {
        checkValid();
        // Every YUV input call first sends input flip mode 2 through setInputFlip, so that value
        // follows any flip the caller set earlier.
        setInputFlip(2);
        nSetInputYuvTexture(nativeHandle, yTexture, uTexture, vTexture, width, height, format, option);
    }

    public void setInputPixelBuffer(PixelBuffer pixelBuffer) {
        checkValid();
        // Passes the buffer's planes and strides arrays as they are; nothing here checks that
        // their lengths match the format.
        nSetInputPixelBuffer(nativeHandle, pixelBuffer.planes, pixelBuffer.strides, pixelBuffer.format,
                pixelBuffer.width, pixelBuffer.height, pixelBuffer.rotation, pixelBuffer.align, pixelBuffer.flag);
    }

    /**
     * bitmap输入源
     */
    public void setInputBitmap(Bitmap bitmap) {
        checkValid();
        // Only the first bitmap creates the texture and registers its id and size with the engine;
        // later bitmaps go through updateBitmap and no new size is sent, so the engine keeps the
        // first bitmap's width and height.
        if (inputTexture == null) {
            inputTexture = new Texture2D(nativeHandle);
            inputTexture.loadBitmap(bitmap);

            nSetInputTexture(nativeHandle, inputTexture.getTextureId(), bitmap.getWidth(), bitmap.getHeight(), false, 0);
        } else {
            inputTexture.updateBitmap(bitmap);
        }
    }

    /**
     * 设置送显Viewport
     *
     * @param x      x
     * @param y      y
     * @param width  宽
     * @param height 高
     */
    public void setScreenViewport(int x, int y, int width, int height) {
        checkValid();
        nSetScreenViewport(nativeHandle, x, y, width, height);
    }

    public void setOutputRect(int x, int y, int width, int height) {
        checkValid();
        nSetOutputRect(nativeHandle, x, y, width, height);
    }

    public void updateOutTexture(int outTexture, int outWidth, int outHeight) {
        checkValid();
        nUpdateOutTexture(nativeHandle, outTexture, outWidth, outHeight);
    }

    /**
     * 添加图片
     */
    public void setBitmap(Bitmap bitmap, String bitmapId, float posx, float posy, float width, float height) {
        checkValid();
        nSetBitmap(nativeHandle, bitmap, bitmapId, posx, posy, width, height);
    }

    /**
     * 添加文件
     *
     * @param bitmapId 纹理ID
     * @param filePath 图片路径
     * @param posx     位置x
     * @param posy     位置y
     * @param width    宽度
     * @param height   高度
     */
    public void setBitmapByFilePath(String bitmapId, String filePath, float posx, float posy, float width, float height) {
        checkValid();
        nSetBitmapByFilePath(nativeHandle, bitmapId, filePath, posx, posy, width, height);
    }

    /**
     * 移除图片
     */
    public void removeBitmap(String bitmapId) {
        checkValid();
        nRemoveBitmap(nativeHandle, bitmapId);
    }

    /**
     * 美颜开关
     */
    public void enableBeautyType(int key, boolean open, boolean arg1) {
        checkValid();
        nEnableBeautyType(nativeHandle, key, open, arg1);
    }

    /**
     * 美颜开关
     */
    public void enableBeauty(int key, boolean open) {
        // Equivalent to enableBeautyType with arg1 false.
        enableBeautyType(key, open, false);
    }

    /**
     * 美颜参数
     */
    public void setBeautyParams(int key, float value) {
        checkValid();
        nSetBeautyParams(nativeHandle, key, value);
    }

    /**
     * 获取美颜参数
     */
    public float getBeautyParams(int key) {
        checkValid();
        return nGetBeautyParams(nativeHandle, key);
    }

    /**
     * 设置引擎参数
     */
    public void setEngineParam(int key, String param) {
        checkValid();
        nSetEngineParam(nativeHandle, key, param);
    }

    /**
     * 获取引擎参数
     */
    public String getEngineParam(int key) {
        checkValid();
        return nGetEngineParam(nativeHandle, key);
    }

    /**
     * 设置环境变量
     */
    public void setEnvVar(String key, String param) {
        checkValid();
        nSetEnvVar(nativeHandle, key, param);
    }

    /**
     * 美型调节
     */
    public void updateFaceShape(int type, float value) {
        checkValid();
        nUpdateFaceShape(nativeHandle, type, value);
    }

    /**
     * 获得美型调节参数
     */
    public float getFaceShape(int type) {
        checkValid();
        return nGetFaceShape(nativeHandle, type);
    }

    /**
     * 剪切内外边框展示
     */
    public void setFaceShapeClipEdge(int type) {
        checkValid();
        nSetFaceShapeClipEdge(nativeHandle, type);
    }

    public void setEffect(int type) {
        checkValid();
        nSetEffect(nativeHandle, type);
    }

    /**
     * 设置输入纹理的镜像模式
     */
    public void setInputFlip(int flip) {
        checkValid();
        nSetInputFlip(nativeHandle, flip);
    }

    /**
     * 重置gl状态
     */
    public void resetAllGLState() {
        checkValid();
        nResetAllGLState(nativeHandle);
    }

    /**
     * 接收OES纹理的Matrix
     */
    public void updateOesTextureMatrix(float[] matrix) {
        checkValid();
        nUpdateOesTextureMatrix(nativeHandle, matrix);
    }

    /**
     * 设置当前帧的时间戳
     */
    public void setCurrentPts(long pts) {
        checkValid();
        nSetCurrentPts(nativeHandle, pts);
    }

    public void placeholder() {
    }

    /**
     * Pending debug tasks run first, on the thread calling render, so values from a broadcast
     * reach setEnvVar before this frame is drawn.
     */
    public void render() {
        checkValid();
        if (debugReceiver != null) {
            debugReceiver.runPending();
        }
        nRender(nativeHandle);
    }

    public Texture2D getOutTexture() {
        checkValid();

        // Native code creates or returns its own output texture; an id of 0 or below means no
        // output, and null is returned.
        int textureId = nAutoGenOutTexture(nativeHandle);
        if (textureId <= 0) {
            return null;
        }
        // One Texture2D is reused for all calls, so every caller gets the same object, repointed
        // at the current id and size each time.
        if (outputTexture == null) {
            outputTexture = new Texture2D(nativeHandle);
        }

        int[] outSize = new int[2];
        // Native code fills outSize as width then height; for example id 7 with {720, 1280} makes
        // the returned texture 720 by 1280 and not OES.
        nGetOutSize(nativeHandle, outSize);

        outputTexture.setTexture(textureId, outSize[0], outSize[1], false);
        return outputTexture;
    }

    /**
     * Same as updateOesTextureMatrix followed by render, including the pending debug tasks that
     * render runs.
     */
    public void updateOesTextureMatrixAndRender(float[] matrix) {
        checkValid();
        nUpdateOesTextureMatrix(nativeHandle, matrix);
        render();
    }

    /**
     * 已经废弃，方法已移除
     */
    @Deprecated
    public void deprecatedUpdateInputData(byte[] data, int type, int width, int height, int align, int rotate, int rotation, int rotate_mode) {
        Log.e(TAG,"updateInputDataAndRunAlg: method removed please check!!!");
    }

    /**
     * 已经废弃，方法已移除
     */
    @Deprecated
    public void deprecatedUpdateInputBitmap(Bitmap bitmap) {
        Log.e(TAG,"updateInputDataAndRunAlg: method removed please check!!!");
    }

    /**
     * 已经废弃，方法已移除
     */
    @Deprecated
    public void deprecatedRunAlg() {
        Log.e(TAG,"runAlg: method removed please check!!!");
    }

    /**
     * 已经废弃，方法已移除
     */
    @Deprecated
    public void deprecatedSetAliNNNegative(boolean negative, boolean skipAliNN, boolean onlyReshape) {
        Log.e(TAG,"setAliNNNegative: method removed please check!!!");
    }

    /**
     * 已经废弃，方法已移除
     */
    @Deprecated
    public void deprecatedEnableFacePointDebug(boolean enable) {
        Log.e(TAG,"enableFacePointDebug: method removed please check!!!");
    }


    /**
     * 改变调用层对render的翻转状态
     */
    public void setRenderAndFaceFlip(int flipY, int align) {
        checkValid();
        nSetRenderAndFaceFlip(nativeHandle, flipY, align);
    }

    /**
     * 设置滤镜
     *
     * @param filter
     */
    public void setFilter(String filter) {
        checkValid();
        // Sends smart as false; setFilterWithFlag lets the caller choose it.
        nSetFilter(nativeHandle, filter, false);
    }
    public void setFilterWithFlag(String filter, boolean smart) {
        checkValid();
        nSetFilter(nativeHandle, filter, smart);
    }

    public boolean isBitmapExist(String key) {
        checkValid();
        return nIsBitmapExit(nativeHandle, key);
    }

    public void removeOutTexture() {
        checkValid();
        nRemoveOutTexture(nativeHandle);
    }

    public void setOutputNV12Data() {
        checkValid();
        nSetOutputNV12Data(nativeHandle);
    }

    public boolean isOutputNV12Data() {
        checkValid();
        return nIsOutputNV12Data(nativeHandle);
    }

    public void removeAllBitmap() {
        checkValid();
        nRemoveAllBitmap(nativeHandle);
    }

    public boolean addMaterial(String material) {
        checkValid();
        // Same native call as addMaterialWithParam, with an empty string as the param.
        return nAddMaterial(nativeHandle, material, "");
    }

    /**
     * 对应addMaterial
     */
    public boolean addMaterialWithParam(String key, String param) {
        checkValid();
        return nAddMaterial(nativeHandle, key, param);
    }

    public boolean removeMaterial(String material) {
        checkValid();
        // Same native call as removeMaterialWithParam, with an empty string as the param.
        return nRemoveMaterial(nativeHandle, material, "");
    }

    /**
     * 对应removeMaterial
     */
    public boolean removeMaterialWithParam(String material, String param) {
        checkValid();
        return nRemoveMaterial(nativeHandle, material, param);
    }

    public RaceNode getRaceNode() {
        checkValid();

        // Each call builds a new RaceNode wrapper around the native scene handle; unlike
        // createTexture it is not tracked in textures, so release does not free it.
        long sceneHandle = nGetScene(nativeHandle);

        RaceNode scene = new RaceNode(nativeHandle);
        scene.setHandle(sceneHandle);
        return scene;
    }

    public Texture2D createTexture() {
        checkValid();

        // Tracked in textures so that release frees it together with the engine.
        Texture2D texture = new Texture2D(nativeHandle);
        textures.add(texture);
        return texture;
    }

    /**
     * @param outputWidth  图片的真实宽度
     * @param outputHeight 图片的真实高度
     */
    public void enableFitBlur(boolean sceneType, int surfcaceWidth, int surfaceHeight, int outputWidth, int outputHeight) {
        checkValid();
        nEnableFitBlur(nativeHandle, sceneType, surfcaceWidth, surfaceHeight, outputWidth, outputHeight);
    }


    /**
     * Order matters: every texture is released while the native engine still exists, then the
     * engine is freed, the handle zeroed and the debug receiver unregistered. A second call finds
     * the handle 0 and does nothing.
     */
    public void release() {
        if (isHandleValid()) {
            if (inputTexture != null) {
                inputTexture.release();
                inputTexture = null;
            }

            if (outputTexture != null) {
                outputTexture.release();
                outputTexture = null;
            }

            for (NativeObject texture : textures) {
                texture.release();
            }

            nRelease(nativeHandle);
            // Zeroing the handle makes checkValid reject later calls and turns any later release
            // into a no-op.
            nativeHandle = 0;

            setDebugReceiverEnabled(false);
        }
    }


    public void setVoiceListener(IVoiceListener voiceListener) {
        nSetVoiceListener(nativeHandle, voiceListener);
    }

    public Context getContext() {
        return context;
    }

    public void pauseAll() {
        checkValid();
        nPauseAll(nativeHandle);
    }

    public void resumeAll() {
        checkValid();
        nResumeAll(nativeHandle);
    }

    public void replayAll() {
        checkValid();
        nReplayAll(nativeHandle);
    }

    /**
     * 设置手势位置
     */
    public void setTouchEvent(RaceTouchEvent touchEvent) {
        nSetTouchEvent(nativeHandle, touchEvent);
    }

    /**
     * Set by init and cleared by release; render polls it only while it is non-null.
     */
    private DebugReceiver debugReceiver;

    // Collects debug values from the broadcast and applies them on the next render call.
    class DebugReceiver extends BroadcastReceiver {
        MediaChainEngine engine;
        /**
         * Filled by onReceive on the main thread and drained by runPending on the render thread;
         * both methods synchronize on the receiver.
         */
        ArrayList<Runnable> pendingTasks = new ArrayList<>();

        DebugReceiver(MediaChainEngine engine) {
            this.engine = engine;
        }

        synchronized void enqueue(Runnable runnable) {
            pendingTasks.add(runnable);
        }

        /**
         * Runs every queued task and clears the list while holding the lock, so a broadcast
         * arriving mid-run waits and its tasks run on the next render.
         */
        synchronized void runPending() {
            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
            pendingTasks.clear();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action, even though the filter lists only this one.
            if (!"PixelAI_RACE_OPEN".equals(intent.getAction())) {
                return;
            }
            // Only these two extras are read, and each name becomes the key passed to setEnvVar.
            String[] debugKeys = new String[2];
            debugKeys[0] = "MakeupDebug";
            debugKeys[1] = "FaceShapeDebug";

            for (String key : debugKeys) {
                String value = intent.getStringExtra(key);
                // A missing or empty extra queues nothing; for example an intent carrying only
                // FaceShapeDebug queues a single task.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // Each task captures its own key and value and calls setEnvVar, which checks the
                // handle when the task runs, not when the broadcast arrives.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        engine.setEnvVar(key, value);
                    }
                });
            }
        }
    }

    private native long nInitWithParam(Context context, RaceInitParam param);

    public static native void nUpdateBizData(int bizType, String bizParam);

    private native void nPauseAll(long handle);

    private native void nResumeAll(long handle);

    private native void nReplayAll(long handle);

    private native void nSetBizCallBack(long nativeHandle, BizCallBackListener listener);

    private native void nSetAlgInputDataCallBack(long nativeHandle, int renderTaskType, int aiEngineType, AlgInputDataCallBackListener listener);

    public native void nSetInputTexture(long nativeHandle, int inputTexture, int width, int height, boolean isOES, int rotationAngle);

    public native void nSetInputYuvTexture(long nativeHandle, int yTexture, int uTexture, int vTexture, int width, int height, int format, int option);

    private native void nSetInputPixelBuffer(long nativeHandle, ByteBuffer[] planes, int[] strides, int format, int width, int height, int rotation, int align, int flag);

    private native void nSetScreenViewport(long nativeHandle, int x, int y, int width, int height);

    private native void nSetOutputRect(long nativeHandle, int x, int y, int width, int height);

    private native void nUpdateOutTexture(long nativeHandle, int outTexture, int outWidth, int outHeight);

    private native void nSetBitmap(long nativeHandle, Bitmap bitmap, String bitmapId, float posx, float posy, float width, float height);

    private native void nSetBitmapByFilePath(long nativeHandle, String bitmapId, String filePath, float posx, float posy, float width, float height);

    private native void nRemoveBitmap(long nativeHandle, String bitmapId);

    private native long nGetScene(long nativeHandle);

    private native void nEnableFitBlur(long nativeHandle, boolean sceneType, int surfcaceWidth, int surfaceHeight, int outputWidth, int outputHeight);

    private native void nEnableBeautyType(long nativeHandle, int key, boolean open, boolean arg1);

    private native void nSetBeautyParams(long nativeHandle, int key, float value);

    private native float nGetBeautyParams(long nativeHandle, int key);

    private native void nSetEngineParam(long nativeHandle, int key, String param);

    private native String nGetEngineParam(long nativeHandle, int key);

    private native void nSetEnvVar(long nativeHandle, String string, String param);

    private native void nUpdateFaceShape(long nativeHandle, int type, float value);

    private native float nGetFaceShape(long nativeHandle, int type);

    private native void nSetFaceShapeClipEdge(long nativeHandle, int type);

    private native void nSetEffect(long nativeHandle, int type);

    private native void nSetInputFlip(long nativeHandle, int filp);

    private native void nResetAllGLState(long nativeHandle);

    private native void nUpdateOesTextureMatrix(long nativeHandle, float[] matrix);

    private native void nSetCurrentPts(long nativeHandle, long pts);


    private native void nRender(long nativeHandle);

    private native void nRelease(long handle);


    private native void nSetRenderAndFaceFlip(long nativeHandle, int flipY, int align);

    /**
     * Returns the output texture id; getOutTexture treats 0 or a negative value as no output.
     */
    private native int nAutoGenOutTexture(long nativeHandle);

    /**
     * Writes two values, width then height, into outSize.
     */
    private native void nGetOutSize(long nativeHandle, int[] outSize);

    private native void nSetFilter(long nativeHandle, String filter, boolean smart);

    private native boolean nIsBitmapExit(long nativeHandle, String bitmapId);

    private native void nRemoveOutTexture(long nativeHandle);

    private native void nSetOutputNV12Data(long nativeHandle);

    private native boolean nIsOutputNV12Data(long nativeHandle);

    private native void nRemoveAllBitmap(long nativeHandle);

    private native boolean nAddMaterial(long nativeHandle, String material, String name);

    private native boolean nRemoveMaterial(long nativeHandle, String material, String name);

    private native void nSetVoiceListener(long nativeHandle, IVoiceListener listener);

    private native void nSetTouchEvent(long nativeHandle, RaceTouchEvent touchEvent);

    public static native int nGetVersion(int entryType, int subType);

	/**
	 * Receives engine events as a type code and a string; registered through setBizCallBack.
	 */
	public interface BizCallBackListener {
        void onBizCallBack(int type, String info);
    }

    /**
     * Receives algorithm input as a buffer with its source width and height; registered per render
     * task type and AI engine type.
     */
    public interface AlgInputDataCallBackListener {
        void onAlgInputCallBack(ByteBuffer buffer, int src_w, int src_h);
    }

}
