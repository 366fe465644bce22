/*
 * Owns a dedicated DinamicXEngine for mini widgets and routes its template events and download
 * notifications to callers. Construction first runs RuntimeDinamicX.init with the app context,
 * then creates the engine with a config built from "dd_mini_widget". It then hands the engine one
 * forwarding handler per event name. Each handler passes the name, event, args and runtime context
 * to postEvent, which looks up the IEventHandler registered under the widget key taken from that
 * context. Download notifications fan out to every registered IDownloadListener. Both registries
 * are concurrent collections, so widgets can register and unregister while events are being
 * dispatched.
 */
package com.alibaba.lightapp.runtime.dinamicx.miniwidget;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.dinamicx.RuntimeDinamicX;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.AppContextHolder;
import taurus.DXEventHandler;
import taurus.DXNotificationListener;
import taurus.DownloadResult;
import taurus.EventNames;
import taurus.GaeaConfigHelper;
import taurus.DXRootView;

public class MiniWidgetDXEngine {
    private static final String TAG = "MiniWidgetDXEngine";
    /**
     * Becomes null in onDestroy; after that, getDXEngine returns null.
     */
    private DinamicXEngine mDxEngine;

    /**
     * One handler per widget key; registering again for the same key replaces the earlier handler.
     * ConcurrentHashMap rejects null values, so the handler passed in must be non-null.
     */
    private ConcurrentHashMap<DXRootView, IEventHandler> mEventHandlerMap;
    /**
     * CopyOnWriteArraySet ignores duplicate adds. Iteration works on a snapshot, so a listener
     * added or removed during a notification does not change that pass.
     */
    private Set<IDownloadListener> mDownloadListeners;

    /**
     * The engine and its handlers are set up before the two collections are created. The handlers
     * read the collections only when an event or notification arrives.
     */
    public MiniWidgetDXEngine() {
        initDXEngine();
        mEventHandlerMap = new ConcurrentHashMap<>();
        mDownloadListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Call at most once, because afterwards the engine field is null. The engine's q and r are
     * called before the reference is dropped.
     */
    public void onDestroy() {
        mDxEngine.q();
        mDxEngine.r();
        mDxEngine = null;
    }

    private void initDXEngine() {
        // Runs the shared runtime setup before this engine is built. After the first successful
        // init this call returns at once.
        RuntimeDinamicX.init(AppContextHolder.getInstance().getContext());
        DXEngineConfig config =
                new DXEngineConfig.a_2("dd_mini_widget")
                        .c(false)
                        .b(2)
                        .a();

        mDxEngine = new DinamicXEngine(config);
        mDxEngine.l();
        mDxEngine.n();
        mDxEngine.o();
        // 注册事件处理器
        registerEngineEventHandler();
        // 注册下载监听器
        registerDownloadListener();
    }

    public DinamicXEngine getDXEngine() {
        return mDxEngine;
    }

    /**
     * A null key is ignored silently, so no handler is stored for it.
     */
    public void registerEventHandler(DXRootView widgetKey, IEventHandler eventHandler) {
        if (widgetKey != null) {
            mEventHandlerMap.put(widgetKey, eventHandler);
        }
    }

    public void unregisterEventHandler(DXRootView widgetKey) {
        if (widgetKey != null) {
            mEventHandlerMap.remove(widgetKey);
        }
    }

    public void registerDownloadListener(IDownloadListener iDownloadListener) {
        if (iDownloadListener != null) {
            mDownloadListeners.add(iDownloadListener);
        }
    }

    public void unregisterDownloadListener(IDownloadListener iDownloadListener) {
        if (iDownloadListener != null) {
            mDownloadListeners.remove(iDownloadListener);
        }
    }

    /**
     * Every event is logged before any lookup, so events with no receiver still appear in the log.
     * An event is dropped without error when the context's root view is null or no handler is
     * registered for it.
     */
    private void postEvent(String name, DXEvent event, Object[] args, DXRuntimeContext context) {
        DXRootView widgetKey = context.u();
        DXLogger.trace(TAG, this, "post dx event, event id =", event.getEventId(), ", name =", name, ", args =", Arrays.toString(args));
        if (widgetKey != null && mEventHandlerMap.containsKey(widgetKey)) {
            IEventHandler iEventHandler = mEventHandlerMap.get(widgetKey);
            // Another thread can unregister the key between containsKey and get, so the fetched
            // handler may be null here.
            if (iEventHandler != null) {
                iEventHandler.handleEvent(name, event, args, context);
            }
        }
    }

    /**
     * Each event id comes from EventNames.idOf(name), and the same name string is passed on to
     * postEvent. IEventHandler implementations therefore switch on the template-side name, not on
     * the numeric id. The eight handlers above the first switch are always registered.
     */
    private void registerEngineEventHandler() {
        // 调用JS方法
        mDxEngine.a(EventNames.idOf("dtCallJsFunc"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtCallJsFunc", event, args, context);
            }
        });
        // 打开链接
        mDxEngine.a(EventNames.idOf("dtOpenLink"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtOpenLink", event, args, context);
            }
        });
        // 向模板外发送数据
        mDxEngine.a(EventNames.idOf("dtSendOutData"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtSendOutData", event, args, context);
            }
        });
        // 弹窗系列
        mDxEngine.a(EventNames.idOf("dtConfirm"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtConfirm", event, args, context);
            }
        });
        mDxEngine.a(EventNames.idOf("dtActionSheet"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtActionSheet", event, args, context);
            }
        });
        // 容器lock/unlock
        mDxEngine.a(EventNames.idOf("dtLockCard"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtLockCard", event, args, context);
            }
        });
        mDxEngine.a(EventNames.idOf("dtUnlockCard"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtUnlockCard", event, args, context);
            }
        });
        // toast
        mDxEngine.a(EventNames.idOf("dtToast"), new DXEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                postEvent("dtToast", event, args, context);
            }
        });

        // 选择框等相关控件
        if (GaeaConfigHelper.isSelectAndTimeEnabled()) {
            mDxEngine.a(EventNames.idOf("dtPreviewImage"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtPreviewImage", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtPreviewVideo"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtPreviewVideo", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtSelect"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtSelect", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtMultiSelect"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtMultiSelect", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtDatePicker"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtDatePicker", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtTimePicker"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtTimePicker", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtDatetimePicker"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtDatetimePicker", event, args, context);
                }
            });
            mDxEngine.a(EventNames.idOf("dtSelectUser"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtSelectUser", event, args, context);
                }
            });
        }
        // dtSelectUsers depends on its own switch, independent of the dtSelectUser gate above.
        if (SwitchManager.isEnable0310EventHandlerOpt()) {
            mDxEngine.a(EventNames.idOf("dtSelectUsers"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
                    postEvent("dtSelectUsers", event, args, context);
                }
            });
        }
        // UT统计
        if (SwitchManager.isEnable0418EventHandlerOpt()) {
            mDxEngine.a(EventNames.idOf("dtUtStat"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext map) {
                    postEvent("dtUtStat", event, args, map);
                }
            });
        }
        // Read again here, separately from widget building in RuntimeDinamicX.
        if (SwitchManager.isEnable0526Feature()) {
            // 条件事件
            mDxEngine.a(EventNames.idOf("dtConditionalHandler"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] objects, DXRuntimeContext dxRuntimeContext) {
                    postEvent("dtConditionalHandler", event, objects, dxRuntimeContext);
                }
            });
            // 文本拷贝
            mDxEngine.a(EventNames.idOf("dtCopy"), new DXEventHandler() {
                @Override
                public void handleEvent(DXEvent event, Object[] objects, DXRuntimeContext dxRuntimeContext) {
                    postEvent("dtCopy", event, objects, dxRuntimeContext);
                }
            });
        }
    }

    /**
     * A null result is ignored. Success items are delivered before fail items, and each list only
     * when it is non-empty, so one result with both can reach each listener twice. Every listener
     * receives the same list objects taken from the result.
     */
    private void registerDownloadListener() {
        mDxEngine.a(new DXNotificationListener() {
            @Override
            public void onNotificationListener(DownloadResult result) {
                DXLogger.trace(TAG, "recv download res =", result);
                if (result == null) {
                    return;
                }
                List<DXTemplateItem> successList = result.successItems;
                List<DXTemplateItem> failList = result.failItems;
                DXLogger.trace(TAG, "recv download success list =", successList, ", fail list =", failList);

                if (successList != null && !successList.isEmpty()) {
                    for (IDownloadListener iDownloadListener : mDownloadListeners) {
                        iDownloadListener.onDownloadSuccess(successList);
                    }
                }
                if (failList != null && !failList.isEmpty()) {
                    for (IDownloadListener iDownloadListener : mDownloadListeners) {
                        iDownloadListener.onDownloadFail(failList);
                    }
                }
            }
        });
    }

    /**
     * name is the event string used at registration, for example "dtOpenLink". The implementation
     * is found by the root view in the runtime context.
     */
    public static interface IEventHandler {
        void handleEvent(String name, DXEvent event, Object[] args, DXRuntimeContext mapContext);
    }

    /**
     * For one notification, onDownloadSuccess is always called before onDownloadFail, and neither
     * is called with an empty or null list.
     */
    public static interface IDownloadListener {
        void onDownloadSuccess(List<DXTemplateItem> successItems);

        void onDownloadFail(List<DXTemplateItem> failItems);
    }
}
