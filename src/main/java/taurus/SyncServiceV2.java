/*
 * Chooses at start-up between two sync paths and keeps the v2 manager in step with logins and
 * network changes. A gray switch read from AuthOptions decides whether init opens and runs a
 * SyncV2Manager or sets up the v1 handlers; any failure while starting v2 turns the switch off for
 * good and falls back to v1. Stream filters are cached in streamFilters and listeners live in
 * SubscriptionRegistry, so both are replayed onto the manager once it runs. Login, logout and
 * reconnect work is posted to the sync init executor, and getSyncContext answers from whichever
 * path is active.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.HulkPushHandler;
import com.alibaba.wukong.auth.SubscriptionRegistry;
import com.alibaba.wukong.auth.SyncSubscription;
import com.alibaba.wukong.auth.SyncV2Manager;
import com.alibaba.wukong.idl.sync.models.SyncContextModel;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.syncv2.SyncException;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncServiceV2 {

    public static final String TAG = "SyncServiceV2";

    /**
     * 判断需不需要初始化Sync v2
     */
    public volatile boolean grayEnabled;
    /**
     * Null until initSyncV2 creates it, and set back to null by initSyncV1 and onLogout. Readers
     * copy it into a local first, so the null check and the following call use the same instance.
     */
    public SyncV2Manager manager;
    /**
     * Lets registerNetworkListener add its listener at most once, even when init runs again after
     * a new login.
     */
    public final AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /*
     * 对所有对流注册缓存起来
     */
    public final List<SyncDataHandler.TypeFilter> streamFilters = new CopyOnWriteArrayList<>();

    /**
     * The holder class creates the single instance on first use. The constructor reads the gray
     * switch, so grayEnabled starts as AuthOptions stood at that moment.
     */
    public static final class InstanceHolder {
        public static final SyncServiceV2 INSTANCE = new SyncServiceV2();

        public static SyncServiceV2 getInstance() {
            return INSTANCE;
        }
    }

    private SyncServiceV2() {
        updateGrayState();
    }

    public static SyncServiceV2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Turns a false result from open into a SyncException, so initSyncV2 handles it in its single
     * catch block.
     */
    private void openManager(final SyncV2Manager manager) throws SyncException {
        TraceUploader.logSyncV2(TAG, "open manager,", manager);
        if (!manager.open()) {
            throw new SyncException("open fail");
        }
    }

    /**
     * Same conversion for run. It is used both at start-up and on every reconnect in the network
     * listener.
     */
    private void runManager(final SyncV2Manager manager) throws SyncException {
        if (!manager.run()) {
            throw new SyncException("run fail");
        }
    }

    /**
     * Replays every filter ever passed to addStream, so streams added before the manager existed
     * still reach it.
     */
    private void registerCachedStreams() {
        TraceUploader.logSyncV2(TAG, "init registerStream, cache size:", streamFilters.size());
        for (SyncDataHandler.TypeFilter typeFilter : streamFilters) {
            registerStreamInner(typeFilter);
        }
    }

    /**
     * Listeners come from SubscriptionRegistry, not from a local cache. The boolean result of each
     * add is not checked.
     */
    private void addCachedListeners() {
        final List<SyncSubscription> subscriptions = SubscriptionRegistry.getInstance().getSubscriptions();
        TraceUploader.logSyncV2(TAG, "init addStreamEventListener, size:", subscriptions.size());
        for (SyncSubscription subscription : subscriptions) {
            addStreamEventListener(subscription);
        }
    }

    /**
     * With no manager the filter lives only in the cache. The warning is logged only when v2 is
     * expected, so the v1 path adds nothing to the log.
     */
    private void registerStreamInner(final SyncDataHandler.TypeFilter filter) {
        SyncV2Manager syncManager = manager;
        if (syncManager != null) {
            syncManager.addStream(filter);
        } else if (grayEnabled) {
            TraceUploader.logSyncV2(TAG, "registerStreamInner sync manager is null, id:", AuthService.getInstance().getOpenId());
        }
    }

    private void updateGrayState() {
        grayEnabled = AuthOptions.isSwitchEnabled();
    }

    /**
     * Because the method is synchronized and checks manager first, repeat calls do nothing while a
     * manager exists. The last-time flag is set to true right after the manager is built, before
     * open and run are tried.
     */
    private synchronized void initSyncV2() {
        if (manager != null) {
            TraceUploader.logSyncV2(TAG, "initSyncV2...... has init......");
            return;
        }

        TraceUploader.logSyncV2(TAG, "initSyncV2...... last use v2 ? " + AuthOptions.isLastTimeSyncEnabled(), ", openId:", AuthService.getInstance().getOpenId());
        try {
            manager = new SyncV2Manager();
            TraceUploader.logSyncV2(TAG, "create manager pool, ", manager);
            AuthOptions.setLastTimeSyncEnabled(true);
            openManager(manager);
            TraceUploader.logSyncV2(TAG, "execute run......");
            runManager(manager);
            // Streams and listeners are attached only after both open and run have succeeded. If
            // either step fails, they never reach v2.
            registerCachedStreams();
            addCachedListeners();

            LoadRateReporter.getInstance().reportLoadSuccess();
        } catch (Throwable throwable) {
            TraceUploader.logSyncV2(TAG, "init sync v2 fail:", throwable.getMessage());
            AuthOptions.setSwitchEnabled(false);
            updateGrayState();

            initSyncV1();
            LoadRateReporter.getInstance().reportLoadFailure(throwable);
        }
    }

    /**
     * Serves both as the normal path when the switch is off and as the fallback inside initSyncV2.
     * Each handler is constructed and not kept here. manager is then cleared, so v2 calls see no
     * manager.
     */
    private synchronized void initSyncV1() {
        TraceUploader.logSyncV2(TAG, "initSyncV1......");
        SyncUtils.reset();

        new SyncV1PushHandler();
        new SyncAHandler();
        new SyncBPushHandler();
        new SyncParaHandler();
        new UnitFoPushHandler();
        new SyncDeviceHandler();
        new SyncFailOverHandler();
        new HulkPushHandler();
        if (manager != null) {
            manager.close();
        }
        manager = null;
        SyncUtils.unsubscribe("feynman");
    }

    /**
     * The filter is cached before it is registered, so registerCachedStreams replays it if a
     * manager appears later. The list does not check for duplicates.
     */
    public void addStream(final SyncDataHandler.TypeFilter filter) {
        streamFilters.add(filter);
        registerStreamInner(filter);
    }

    /**
     * Returns false whenever there is no manager, the v1 path included. Nothing is queued, because
     * addCachedListeners pulls from the registry instead.
     */
    public boolean addStreamEventListener(SyncSubscription subscription) {
        SyncV2Manager syncManager = manager;
        if (syncManager != null) {
            return syncManager.addStreamEventListener(subscription);
        }

        if (grayEnabled) {
            TraceUploader.logSyncV2(TAG, "addStreamEventListener sync manager is null, id:", AuthService.getInstance().getOpenId());
        }

        return false;
    }

    /**
     * Can run many times, from login and from getSyncContext. Only the v2 branch installs the
     * network listener.
     */
    public void init() {
        TraceUploader.logSyncV2(TAG, "init, openId:", AuthService.getInstance().getOpenId(), ",gray switch:", grayEnabled);
        if (grayEnabled) {
            registerNetworkListener();
            initSyncV2();
        } else {
            initSyncV1();
        }
    }

    /**
     * Runs on the sync init executor. init is skipped only when the existing manager already
     * belongs to this openId; otherwise the gray switch is re-read first, so a new user gets a
     * fresh decision.
     */
    public void onLogin(final long openId) {
        SyncExecutors.getSyncInitExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SyncV2Manager current = manager;
                boolean hasInit = current != null && openId == current.getOpenId();
                if (hasInit) {
                    TraceUploader.logSyncV2(TAG, "login success, hasInit, openId:", openId);
                    return;
                }

                synchronized (SyncServiceV2.this) {
                    if (current != null && manager == current) {
                        current.close();
                        manager = null;
                    }
                }

                TraceUploader.logSyncV2(TAG, "login success, reInit, openId:", openId);
                updateGrayState();
                init();
            }
        });
    }

    /**
     * Closes and clears the manager so that a later init can create a new one. With no manager,
     * this does nothing.
     */
    public void onLogout() {
        SyncExecutors.getSyncInitExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SyncV2Manager current = manager;
                if (current != null) {
                    current.close();
                    manager = null;
                    TraceUploader.logSyncV2(TAG, "logout manager close!!!!!!");
                }
            }
        });
    }

    public boolean removeStreamEventListener(final SyncSubscription subscription) {
        SyncV2Manager syncManager = manager;
        if (syncManager != null) {
            return syncManager.removeStreamEventListener(subscription);
        }

        return false;
    }

    public void registerNetworkListener() {
        if (listenerRegistered.compareAndSet(false, true)) {
            LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
                @Override
                public void onConnected() {
                    SyncExecutors.getSyncInitExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // reg 时间点，用户仍然可能切换openId，这里每次实时取最新值
                            try {
                                long openId = AuthService.getInstance().getOpenId();
                                // A manager that belongs to another openId is not run, and with no
                                // manager nothing happens. A run failure is reported as a load
                                // failure but, unlike in initSyncV2, does not switch back to v1.
                                SyncV2Manager current = manager;
                                if (current != null && openId != current.getOpenId()) {
                                    TraceUploader.logSyncV2(TAG, "reg fail, openId:", openId, ", manager:", manager);
                                    return;
                                }

                                if (current == null) return;
                                runManager(current);
                                TraceUploader.logSyncV2(TAG, "reg success..., ", manager);
                            } catch (Throwable throwable) {
                                LoadRateReporter.getInstance().reportLoadFailure(throwable);
                                TraceUploader.logSyncV2(TAG, "reg fail...,", manager);
                            }
                        }
                    });
                }

                @Override
                public void onDisconnected(Exception cause) {
                    TraceUploader.logSyncV2(TAG, "onDisconnected, cause:", cause.getMessage());
                }
            });
        }
    }

    /**
     * On v2, a missing manager is created on demand when a user is logged in (openId not 0). The
     * bytes come straight from the manager and are decoded only for the log, so a decode error
     * does not change the result. On v1 the context is rebuilt and encoded, and an encode error
     * returns null. Null is also returned on v2 when no manager can be had.
     */
    public byte[] getSyncContext() {
        byte[] data = null;
        long openId = AuthService.getInstance().getOpenId();
        if (grayEnabled) {
            if (!AuthOptions.isLastTimeSyncEnabled()) {
                TraceUploader.logSyncV2(TAG, "get sync context, last old, this new.......");
            }

            if (manager == null && openId != 0) {
                TraceUploader.logSyncV2(TAG, "get sync context from sync v2 but manager pool is null, create!, id:", openId);
                init();
            }

            SyncV2Manager syncManager = manager;
            if (syncManager != null) {
                data = syncManager.getSyncContext();
                try {
                    final SyncContextModel syncContextModel = CommonUtils2.getLogger().decode(data, SyncContextModel.class);
                    TraceUploader.logSyncV2(TAG, "get sync context from v2, id:", openId, ", context:", syncContextModel);
                } catch (Exception e) {
                    TraceUploader.logSyncV2(TAG, "getSyncContextRawData v2 cast error,", e.getMessage());
                }
            } else {
                TraceUploader.logSyncV2(TAG, "get sync context from sync v2 but manager pool is null!, id:", openId);
            }
        } else {
            SyncUtils.reset();
            SyncContextModel syncContextModel = SyncUtils.buildSyncContext();
            TraceUploader.logSyncV2(TAG, "get sync context from v1, id:", openId, ", context:", syncContextModel);

            try {
                data = CommonUtils2.getLogger().encode(syncContextModel, false);
            } catch (Exception e) {
                TraceUploader.logSyncV2(TAG, "getSyncContextRawData cast error,", e.getMessage());
            }
        }

        return data;
    }
}
