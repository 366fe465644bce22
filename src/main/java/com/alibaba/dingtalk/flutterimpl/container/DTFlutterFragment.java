/*
 * Hosts a Flutter page on FlutterBoostFragment and links its lifecycle to the native side and to
 * Flutter. A FlutterPageBridge, created in onCreate only when the host is a DingtalkBaseActivity,
 * receives the resume, pause, new intent, activity result and destroy calls and is exposed as the
 * ApiExecutor. Visibility changes from resume, pause, hidden state and the user visible hint go to
 * Flutter as page status events, but only while the page lifecycle gray switch is on and after the
 * engine initialises. Each resume fetches the page config to colour the status bar unless setFlag
 * suppressed it. onDestroy sends a local destroyed broadcast.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.flutterimpl.container.config.FlutterPageConfigObject;
import com.alibaba.dingtalk.flutterimpl.container.config.PageConfigFetchSource;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ApiExecutor;
import taurus.ApiExecutorProvider;
import taurus.EngineInitCallback;
import taurus.FlutterConstants;
import taurus.FlutterEngineLoader;
import taurus.FlutterGrayConfig;
import taurus.FlutterLogger;
import taurus.FlutterPageBridge;
import taurus.MultiEngineManager;
import taurus.NativeMethodBridge;
import taurus.PageConfigLoader;
import taurus.StringUtils2;
import taurus.ValueHolder;

/**
 * ValueHolder only stores and returns ratio here; nothing in this class reads it otherwise.
 */
public class DTFlutterFragment extends FlutterBoostFragment implements ValueHolder, ApiExecutorProvider {
    private double ratio;
    private FlutterPageBridge pageHelper;
    /**
     * Set through setFlag; when true, onResume skips the page config load so a status bar the
     * caller set is kept.
     */
    private boolean suppressResume;

    /**
     * Local broadcast action sent from onDestroy; DTFlutterMultiEngineFragment uses the same
     * string, so one receiver hears both containers.
     */
    static final private String destroyedAction = "dutter_page_destroyed_notification";

    /**
     * Event name and map keys for status events; the values sent are the four statuses below.
     */
    private final static String pageStatusEventName = "page_status_event_name";
    private final static String pageStatusIdKey = "page_status_id";
    private final static String pageStatusValueKey = "page_status_value";
    private final static String initStatus = "init";
    private final static String appearStatus = "appear";
    private final static String disappearStatus = "disappear";
    private final static String destroyStatus = "destroy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageHelper();
    }

    private void initPageHelper() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            // The bridge is built with l() from the base class; for any other host pageHelper
            // stays null, all forwarding is skipped and getExecutor returns null.
            pageHelper = new FlutterPageBridge((DingtalkBaseActivity) activity, this.l());
            pageHelper.onCreate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // init is reported once the base view exists, before any appear from onResume.
        reportPageStatus(initStatus);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment reports nothing on resume; onHiddenChanged reports appear when it is
        // shown.
        if (!isHidden()) {
            notifyAppear();
        }

        if (pageHelper != null) {
            pageHelper.onResume();
        }

        // 外部已设置时不再拉取页面配置
        if (suppressResume) {
            return;
        }

        Activity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            // With multi-engine on, config loads against the fixed engine name also used by
            // reportPageStatus; otherwise the overload without an engine name is used, and both
            // callbacks apply the same status bar logic.
            if (FlutterGrayConfig.isMultiEngineEnabled()) {
                PageConfigLoader.load("flutter_boost_default_engine",
                        PageConfigFetchSource.FETCH_FROM_FRAGMENT_PAGE_CREATE, l(), true, new PageConfigLoader.PageConfigCallback() {
                            @Override
                            public void onSuccess(FlutterPageConfigObject configObject) {
                                if (configObject != null) {
                                    applyStatusBarStyle((DingtalkBaseActivity) activity, configObject.statusBarStyle);
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                FlutterLogger.logMessage(StringUtils2.concat(new String[]{"code: ", code, " , msg: ", msg}));
                                // 拉取失败时使用默认配置的状态栏样式
                                FlutterPageConfigObject flutterConfig = FlutterPageConfigObject.getDefaultConfig();

                                applyStatusBarStyle((DingtalkBaseActivity) activity, flutterConfig.statusBarStyle);
                            }
                        });
            } else {
                PageConfigLoader.load(PageConfigFetchSource.FETCH_FROM_FRAGMENT_PAGE_CREATE, l(), true, new PageConfigLoader.PageConfigCallback() {
                    @Override
                    public void onSuccess(FlutterPageConfigObject configObject) {
                        if (configObject != null) {
                            applyStatusBarStyle((DingtalkBaseActivity) activity, configObject.statusBarStyle);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        FlutterLogger.logMessage(StringUtils2.concat(new String[]{"code: ", code, " , msg: ", msg}));
                        // 拉取失败时使用默认配置的状态栏样式
                        FlutterPageConfigObject flutterConfig = FlutterPageConfigObject.getDefaultConfig();

                        applyStatusBarStyle((DingtalkBaseActivity) activity, flutterConfig.statusBarStyle);
                    }
                });
            }
        }
    }

    /**
     * "dark" gives a black background with false as the second argument, "light" gives white with
     * true, and any other value, null included, lets ThemeHelper.d() decide.
     */
    public void applyStatusBarStyle(DingtalkBaseActivity dtActivity, String statusBarStyle) {
        boolean isLightStyle;
        // 响应实际结果配置
        if ("dark".equals(statusBarStyle)) {
            isLightStyle = true;
        } else if ("light".equals(statusBarStyle)) {
            isLightStyle = false;
        } else {
            // 其他取值时回退到ThemeHelper的判断
            isLightStyle = ThemeHelper.d();
        }
        dtActivity.setImmersiveStatusBarBackgroundColor(isLightStyle ? Color.BLACK : Color.WHITE, !isLightStyle);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sent on every pause whatever the hidden state, so a hidden fragment that is paused sends
        // disappear again.
        notifyDisappear();
        if (pageHelper != null) {
            pageHelper.onPause();
        }
    }

    @Override
    public void a(Intent intent) {
        super.a(intent);
        if (pageHelper != null) {
            pageHelper.onNewIntent(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // onResume, onHiddenChanged and this hint each report on their own, so Flutter can receive
        // the same appear or disappear more than once for one change.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            notifyAppear();
        } else {
            notifyDisappear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            notifyDisappear();
        } else {
            notifyAppear();
        }
    }

    private void notifyDisappear() {
        // 给Flutter发消息
        reportPageStatus(disappearStatus);
    }

    private void notifyAppear() {
        // 给Flutter发消息
        reportPageStatus(appearStatus);
    }

    @Override
    public void onDestroyView() {
        // 给Flutter发消息
        reportPageStatus(destroyStatus);
        // destroy is sent before the base class tears down its view.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // l() and m() are read for the broadcast before the base class's onDestroy runs;
        // pageHelper is destroyed last.
        broadcastDestroy();
        super.onDestroy();
        if (pageHelper != null) {
            pageHelper.onDestroy();
        }
    }

    private void broadcastDestroy() {
        Intent intent = new Intent();
        intent.putExtra("f_page", l());
        Map queryMap = m();
        // A null or empty query map is swapped for a new HashMap so receivers always get a
        // non-null extra; the Serializable cast requires m() to return a serializable map.
        if (queryMap == null || queryMap.isEmpty()) {
            queryMap = new HashMap();
        }
        intent.putExtra("f_query_map", (Serializable) queryMap);
        intent.setAction(destroyedAction);
        // Goes through LocalBroadcastManager on the app context, so only receivers in this process
        // see it.
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageHelper != null) {
            pageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ApiExecutor getExecutor() {
        return pageHelper;
    }

    @Override
    public double getValue() {
        return this.ratio;
    }

    @Override
    public void setValue(double value) {
        this.ratio = value;
    }

    @Override
    public void setFlag(boolean suppressResume) {
        this.suppressResume = suppressResume;
    }

    private void reportPageStatus(String status) {
        // With the gray switch off no status is sent at all.
        if (FlutterGrayConfig.isPageLifeCycleEnabled()) {
            final Map params = new HashMap();
            // The status id is n() from the base class; the map is built once and captured by the
            // callback.
            params.put(pageStatusIdKey, n());
            params.put(pageStatusValueKey, status);
            // Nothing is dispatched unless engine initialisation calls onSuccess; the multi-engine
            // switch then chooses between the fixed named engine and NativeMethodBridge.
            FlutterEngineLoader.loadEngine(FlutterConstants.isBridgeEnabled(), false, new EngineInitCallback() {
                @Override
                public void onSuccess() {
                    if (FlutterGrayConfig.isMultiEngineEnabled()) {
                        MultiEngineManager.getInstance().dispatchEventToEngine("flutter_boost_default_engine", pageStatusEventName, params);
                    } else {
                        NativeMethodBridge.getInstance().dispatchEvent(pageStatusEventName, params);
                    }
                }
            });
        }
    }
}
