/*
 * Wires a virtual background effect into camera capture. ensureSegmenter creates an effect source
 * lazily and attaches it to the camera capture resolved from the session. A BackgroundSource
 * reports the chosen background, which is loaded into the effect, and a BackgroundBitmapProvider
 * supplies the bitmaps passed to setWatermark. Init results are cached in initState on the main
 * thread, so listeners added later still hear the last outcome. After markDestroyed, new
 * selections and source callbacks are ignored, but setEnabled and setBackgroundBitmap still reach
 * the effect.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.LinkedList;
import java.util.List;

import owt.base.OwtSessionConfig;

public class VirtualBackground {

    private static final String TAG = "VirtualBackground";

    private final Context appContext;
    McsClient session;
    private final BackgroundSource source;
    private final BackgroundBitmapProvider bitmapProvider;

    /**
     * Key last passed to setBackground; it stays null until then.
     */
    private String selectedBg; // 用户选中的背景

    /**
     * Null until setBackground or preInitSegment runs; before that, setEnabled,
     * setBackgroundBitmap and loadBitmap do nothing.
     */
    private EffectSource segmenter; // 图像分割模块
    private EffectSource.EffectOptions segmenterOptions;

    /**
     * Set only by markDestroyed and never cleared.
     */
    private boolean destroyed;

    /**
     * Touched only in the main-thread-asserted add and remove methods and in runnables posted to
     * the main thread, so a plain LinkedList is enough.
     */
    private List<VbInitListener> initListeners; // 图像分割模块初始化监听器
    /**
     * Null until the first result; addInitListener replays it to new listeners.
     */
    private InitState initState; // 记录初始化状态

    public VirtualBackground(McsClient session, BackgroundSource source,
                             BackgroundBitmapProvider bitmapProvider) {
        this.session = session;
        this.appContext = session.getContext();
        this.source = source;
        this.bitmapProvider = bitmapProvider;
        // init runs inside the constructor, so the source's listener is in place before any
        // preInit can report.
        init();
    }

    private void init() {
        initListeners = new LinkedList<>();

        source.setListener(new BackgroundSource.Listener() {
            @Override
            public void onFailed(String reason) {
                notifyInitFailed(reason);
            }

            @Override
            public void onSelected(final String background) {
                // Ignored after markDestroyed. Otherwise the effect loads the background, and the
                // load result is reported through notifyInitSuccess or notifyInitFailed.
                if (!isDestroyed()) {
                    segmenter.loadEffect(background, new EffectSource.EffectListener() {
                        @Override
                        public void onLoaded() {
                            notifyInitSuccess();
                        }

                        @Override
                        public void onError(String reason) {
                            notifyInitFailed(reason);
                        }
                    });
                    segmenter.setWatermark(bitmapProvider.loadBitmap(appContext, selectedBg));
                }
            }
        });

        // Read once at construction; ensureSegmenter passes these options to createEffectSource
        // when it first builds the effect.
        segmenterOptions = new EffectSource.EffectOptions();
        segmenterOptions.enabled = session.getSessionConfig()
                .getProperty(OwtSessionConfig.GrayKey.VB_USE_NV12);
        segmenterOptions.reversed = session.getSessionConfig()
                .getProperty(OwtSessionConfig.GrayKey.VB_PRINT_RUN_LOG_ANDROID);
    }

    public void setBackground(String background) {
        // Creating the segmenter first ensures the background decode in loadBitmap finds it
        // non-null.
        ensureSegmenter();
        applySelected(background);
    }

    public String getSelectedBg() {
        return selectedBg;
    }

    public void preInitSegment() {
        DDLog.d(TAG, "preInitSegment");
        ensureSegmenter();
        source.preInit();
    }

    public void setEnabled(boolean enabled) {
        if (segmenter != null) {
            segmenter.setEnabled(enabled);
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        if (segmenter != null) {
            segmenter.setWatermark(backgroundBitmap);
        }
    }

    /**
     * Order: destroyed check, record the selection, ask the source to preInit, then decode the
     * bitmap off the main thread.
     */
    private void applySelected(final String background) {
        DDLog.d(TAG, "setSelectedVirtualBg : " + background);

        if (isDestroyed()) {
            DDLog.warn(TAG, "setSelectedVirtualBg after destroyed: " + background);
            return;
        }

        selectedBg = background;

        source.preInit();

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadBitmap(background);
            }
        });
    }

    /**
     * A null bitmap disables the effect and a non-null one enables it. Example: a key the provider
     * can't load gives setEnabled(false) and setWatermark(null).
     */
    private void loadBitmap(String key) {
        if (segmenter != null) {
            Bitmap background = bitmapProvider.loadBitmap(appContext, key);
            segmenter.setEnabled(background != null);
            segmenter.setWatermark(background);
        }
    }

    /**
     * Current listeners are told before initState is stored, both on the main thread.
     */
    private void notifyInitSuccess() {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (VbInitListener listener : initListeners) {
                    listener.onInitResult(true, null);
                }

                initState = new InitState(true, "");
            }
        });
    }

    /**
     * Records the failure on the main thread so addInitListener can replay it with its reason.
     */
    private void notifyInitFailed(final String reason) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (VbInitListener listener : initListeners) {
                    listener.onInitResult(false, reason);
                }

                initState = new InitState(false, reason);
            }
        });
    }

    /**
     * Creates the effect source once and attaches it to the camera capture resolved from the
     * session's media settings; later calls reuse it.
     */
    private void ensureSegmenter() {
        if (segmenter == null) {
            segmenter = session.getSdkClient().createEffectSource(segmenterOptions);
            ((AbstractCameraCapture) session.getMediaSettings().resolve(AbstractCameraCapture.class)).setCameraCallback(segmenter);
        }
    }

    /**
     * Main thread only; null and duplicate listeners are ignored. A new listener immediately gets
     * the cached result, so it need not register before init finishes.
     */
    public void addInitListener(VbInitListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("addVBInitListener");
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);

            // 当前监听器生效时，共享当前虚拟背景的初始化结果
            if (initState != null) {
                listener.onInitResult(initState.success, initState.message);
            }
        }
    }

    public void removeInitListener(VbInitListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("removeVBInitListener");
        if (listener != null) {
            initListeners.remove(listener);
        }
    }

    public void markDestroyed() {
        this.destroyed = true;
    }

    private boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * Snapshot of the last init outcome: message is "" on success and the reported reason on
     * failure.
     */
    static class InitState {
        boolean success;
        String message;

        InitState(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

}
