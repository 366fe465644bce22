/*
 * Gives app code one entry point to the user's "recent" and "mine" mini-program lists, which both
 * live in one Tangle container fetched through TangleManager's loader. Every public call goes
 * through initContainer. It loads the container asynchronously and, when the loader reports
 * hasInit as false, hands the container to a consumer that wraps it in a new MiniProgMgr for
 * RECENT_SCHEME or MINE_SCHEME. Add and remove calls report through OnActionCallback. The getters
 * hand managers to an OnDataChangedListener and record the container against the requesting
 * Activity in mActMap, and the lifecycle callback registered in the constructor drops that record
 * when the Activity stops.
 */
package com.alibaba.lightapp.runtime.pull;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.common.IConsumer;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.Map;
import java.util.WeakHashMap;

import taurus.OnDataChangedListener;
import taurus.TangleContainer;
import taurus.TangleLoader;
import taurus.TangleManager;

/** 全局小程序管理类 */
public class GlobalMiniProgMgrImpl implements IGlobalMiniProgMgr {
    private static final String APP_ID = "";
    private static final String TRACE_MODULE = "h5";
    private static final String URL = "http://test-www.miniapp.example/pull_down_mini_prog?uid=";
    private static final String RECENT_SCHEME = "recent_used_mini_progs";
    private static final String MINE_SCHEME = "mine_used_mini_progs";
    /**
     * Containers handed out per requesting Activity. The three getters fill it and
     * onActivityStopped empties it per Activity; weak keys also drop an Activity once it is no
     * longer referenced elsewhere.
     */
    private final Map<Activity, TangleContainer> mActMap = new WeakHashMap<>();

    public GlobalMiniProgMgrImpl() {
        // The lifecycle monitor is looked up as an artifact. When it is absent no callback is
        // registered, and entries in mActMap are dropped only once their Activity is collected.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.registerActivityLifecycleCallbacks(
                    new ActivityLifecycleCallbacksCompat() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                        @Override
                        public void onActivityStarted(Activity activity) {}

                        @Override
                        public void onActivityResumed(Activity activity) {}

                        @Override
                        public void onActivityPaused(Activity activity) {}

                        @Override
                        public void onActivityStopped(Activity activity) {
                            // Only the stop event matters here: once an Activity stops, its
                            // container record is dropped. A null Activity, or one that was never
                            // recorded, is ignored.
                            if (activity != null && mActMap.get(activity) != null) {
                                mActMap.remove(activity);
                            }
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                        @Override
                        public void onActivityDestroyed(Activity activity) {}
                    });
        }
    }

    @Override
    public void add2Recent(final MiniProgramObject object, final OnActionCallback callback) {
        // The consumer runs only after initContainer forwards a container, and onSuccess is
        // reported only after the add call has returned.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        MiniProgMgr mgr = new MiniProgMgr(c, RECENT_SCHEME);
                        mgr.add(object);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                },
                callback);
    }

    @Override
    public void add2Mine(final MiniProgramObject object, final OnActionCallback callback) {
        // Same flow as add2Recent, but against MINE_SCHEME, so the item lands in the mine list
        // instead.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        MiniProgMgr mgr = new MiniProgMgr(c, MINE_SCHEME);
                        mgr.add(object);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                },
                callback);
    }

    @Override
    public void removeFromMine(final MiniProgramObject object, final OnActionCallback callback) {
        // onSuccess is reported whatever remove returns, including false when the item was not in
        // the mine list.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        MiniProgMgr mgr = new MiniProgMgr(c, MINE_SCHEME);
                        mgr.remove(object);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                },
                callback);
    }

    @Override
    public void removeFromRecent(final MiniProgramObject object, final OnActionCallback callback) {
        // Mirror of removeFromMine for RECENT_SCHEME; the boolean from remove is ignored and
        // onSuccess follows whenever the consumer runs.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        MiniProgMgr mgr = new MiniProgMgr(c, RECENT_SCHEME);
                        mgr.remove(object);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                },
                callback);
    }

    /**
     * Shared loading step: asks the loader for the container at URL with the GENERAL policy,
     * forwards it to listener, and routes load failures to callback.
     */
    private void initContainer(
            final IConsumer<TangleContainer> listener, final OnActionCallback callback) {
        TangleManager manager = TangleManager.getInstance();
        TangleLoader loader = manager.getLoader();
        // Without a loader the call logs, reports the error to callback and returns without
        // invoking listener.
        if (loader == null) {
            MiniLogger.trace(TRACE_MODULE, (String) null, "init loader = null");
            if (callback != null) {
                callback.onError("init failed", "loader = null");
            }
            return;
        }

        loader.load(
                URL,
                DJContainerPolicy.GENERAL,
                new TangleLoader.LoadCallback() {
                    @Override
                    public void onSuccess(TangleContainer c, boolean hasInit) {
                        // The consumer runs only when hasInit is false. When the loader reports
                        // hasInit as true, nothing is forwarded and no callback fires, so every
                        // caller's success path depends on that flag.
                        if (listener != null && !hasInit) {
                            listener.accept(c);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // Failures are logged with both strings and passed to callback.onError in
                        // the same order. The getters pass a null callback, so for them a failure
                        // is only logged.
                        MiniLogger.trace(TRACE_MODULE, (String) null, "init failed, s = ", s, ", reason = ", s1);
                        if (callback != null) {
                            callback.onError(s, s1);
                        }
                    }
                });
    }

    @Override
    public void getMiniProgMgrs(
            final Activity activity, final OnDataChangedListener<MiniProgMgrs> callback) {
        // Both managers are built over the same container, so MiniProgMgrs.mine and recent share
        // one store and mTag is that container. The listener is called before the Activity is
        // recorded.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        MiniProgMgr minePrograms = new MiniProgMgr(c, MINE_SCHEME);
                        MiniProgMgr recentPrograms = new MiniProgMgr(c, RECENT_SCHEME);
                        if (callback != null) {
                            callback.onDataChanged(new MiniProgMgrs(minePrograms, recentPrograms, c));
                        }
                        if (activity != null) {
                            mActMap.put(activity, c);
                        }
                    }
                },
                null);
    }

    @Override
    public void getRecentMiniProgMgr(
            final Activity activity, final OnDataChangedListener<IMiniProgMgr> callback) {
        // Unlike getMiniProgMgrs, the manager is only built when a callback is present, but a
        // non-null Activity is recorded either way.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        if (callback != null) {
                            MiniProgMgr mgr = new MiniProgMgr(c, RECENT_SCHEME);
                            callback.onDataChanged(mgr);
                        }
                        if (activity != null) {
                            mActMap.put(activity, c);
                        }
                    }
                },
                null);
    }

    @Override
    public void getMineMiniProgMgr(
            final Activity activity, final OnDataChangedListener<IMiniProgMgr> callback) {
        // Same as getRecentMiniProgMgr but with MINE_SCHEME; the container is recorded against a
        // non-null Activity even when callback is null.
        initContainer(
                new IConsumer<TangleContainer>() {
                    @Override
                    public void accept(TangleContainer c) {
                        if (callback != null) {
                            callback.onDataChanged(new MiniProgMgr(c, MINE_SCHEME));
                        }
                        if (activity != null) {
                            mActMap.put(activity, c);
                        }
                    }
                },
                null);
    }

    @Override
    public void destroy(MiniProgMgrs mgrs) {
        if (mgrs != null) {
            Object tag = mgrs.mTag;
            if (tag instanceof TangleContainer) {
                TangleContainer c = (TangleContainer) tag;
            }
        }
    }

    @Override
    public void destroy(IMiniProgMgr mgr) {
        if (mgr != null) {
            Object tag = mgr.getTag();
            if (tag instanceof TangleContainer) {
                TangleContainer c = (TangleContainer) tag;
            }
        }
    }
}
