/*
 * Makes sure the virtual background's segmentation model file and its dynamic library are
 * available, then gives the BackgroundSource listener either the model file path or a failure
 * message. preInit does this once per instance on a background thread. It first asks
 * SegmentModelFiles for the model, then queries QueryService for invi_seg, and reports onSelected
 * only after both succeed. preloadDynamicSo starts the same library query early and ignores its
 * outcome.
 */
package com.alibaba.android.mozisdk.conf.virtualbg;

import android.content.Context;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.BackgroundSource;
import taurus.BeanContext;
import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfUtils;
import taurus.QueryService;
import taurus.SegmentModelFiles;
import taurus.ThreadDispatcher;

public class VBEnvInitialization implements BackgroundSource {

    private static final String TAG = "VBEnvHelper";

    private Context context;

    private BackgroundSource.Listener listener;

    /**
     * Set by the first preInit and never cleared, so later preInit calls do nothing, even if the
     * first attempt failed.
     */
    private AtomicBoolean started = new AtomicBoolean(false);


    private boolean dynamicSoReady = false;


    private boolean useSegmentMode;

    /**
     * Read once from ConfUtils.isProviderReady at construction. useSegmentMode starts from this
     * value and is what preInit passes to ensureSegmentModel.
     */
    private final boolean segmentModeSupported;

    public VBEnvInitialization(Context context) {
        segmentModeSupported = ConfUtils.isProviderReady();
        this.context = context;
        this.useSegmentMode = segmentModeSupported;
    }

    @Deprecated
    public VBEnvInitialization(Context context, SessionConfig config) {
        // The config argument is not used; this behaves like the one-argument constructor.
        this(context);
    }

    /**
     * 预加载动态库
     */
    public void preloadDynamicSo() {
        // Fires the invi_seg query without waiting for it: both callbacks are empty, and nothing
        // happens when no QueryService is registered.
        QueryService queryService = BeanContext.get(QueryService.class);
        if (queryService != null) {
            queryService.query("invi_seg", new Callback3() {
                @Override
                public void onSuccess3(Object o) {
                }

                @Override
                public void onFailure(CallResult result) {
                }
            });
        }
    }

    @Override
    public void setListener(BackgroundSource.Listener listener) {
        // listener is read each time a callback fires rather than captured by preInit, so the most
        // recently set listener receives the result, and a null one drops it.
        this.listener = listener;
    }

    @Override
    public void preInit() {
        if(started.compareAndSet(false, true)) {
            // The model check and library query run off the calling thread. Results reach the
            // listener on whatever thread the callbacks run on; nothing here posts them to the
            // main thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    SegmentModelFiles.ensureSegmentModel(context, useSegmentMode, new Callback3<File>() {
                        @Override
                        public void onSuccess3(final File file) {

                            // A success with no file is reported as a failure, so onSelected
                            // always receives a real path.
                            if (file == null) {
                                DDLog.c(TAG, "checkSegmentModeFile onSuccess file null");
                                if (listener != null) {
                                    listener.onFailed("checkSegmentModeFile onSuccess file null");
                                }
                                return;
                            }

                            DDLog.d(TAG, "checkSegmentModeFile success");

                            // If the library is already marked ready, the path goes out directly.
                            // Otherwise the invi_seg query must succeed first, and if it fails the
                            // listener gets onFailed instead of the model path.
                            if (dynamicSoReady) {
                                if (listener != null) {
                                    listener.onSelected(file.getAbsolutePath());
                                }
                            } else {
                                QueryService queryService = BeanContext.get(QueryService.class);
                                // Without a QueryService the library cannot be checked, so the
                                // call fails even though the model file exists.
                                if (queryService == null) {
                                    DDLog.c(TAG, "dynamicSoManager null");
                                    if (listener != null) {
                                        listener.onFailed("dynamicSoManager null");
                                    }
                                    return;
                                }

                                queryService.query("invi_seg", new Callback3() {
                                    @Override
                                    public void onSuccess3(Object o) {
                                        DDLog.d(TAG, "checkDynamicSo success");
                                        if (listener != null) {
                                            listener.onSelected(file.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onFailure(CallResult result) {
                                        String errmsg = "checkDynamicSo fail " + CallResult.toText(result);
                                        DDLog.c(TAG, errmsg);
                                        if (listener != null) {
                                            listener.onFailed(errmsg);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(CallResult result) {
                            String errmsg = "checkSegmentModeFile fail " + CallResult.toText(result);
                            DDLog.c(TAG, errmsg);
                            if (listener != null) {
                                listener.onFailed(errmsg);
                            }
                        }
                    });
                }
            });

        }
    }
}
