/*
 * Plays the same role as DTFlutterFragment but on FlutterMultiEngineFragment. A FlutterPageBridge
 * receives lifecycle, new intent and activity result calls, setFlag can suppress the config fetch
 * on resume, and onDestroy sends the same local destroyed broadcast. Unlike that class, it loads
 * page config for the engine named by n() instead of a fixed name, and it sends no page status
 * events to Flutter.
 */
package com.alibaba.dingtalk.flutterimpl.multiengine.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.flutterimpl.container.config.FlutterPageConfigObject;
import com.alibaba.dingtalk.flutterimpl.container.config.PageConfigFetchSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ApiExecutor;
import taurus.ApiExecutorProvider;
import taurus.FlutterLogger;
import taurus.FlutterPageBridge;
import taurus.PageConfigLoader;
import taurus.StringUtils2;
import taurus.ValueHolder;

/**
 * ratio is only stored and returned through ValueHolder.
 */
public class DTFlutterMultiEngineFragment extends FlutterMultiEngineFragment implements ValueHolder, ApiExecutorProvider {
    private double ratio;
    private FlutterPageBridge pageHelper;
    /**
     * When true, onResume returns before loading page config.
     */
    private boolean suppressResume;

    /**
     * Same action string as DTFlutterFragment, so one receiver handles both containers.
     */
    final static private String destroyedAction = "dutter_page_destroyed_notification";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageHelper();
    }

    private void initPageHelper() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            // For hosts that are not a DingtalkBaseActivity pageHelper stays null; forwarding then
            // skips it and getExecutor returns null.
            pageHelper = new FlutterPageBridge((DingtalkBaseActivity) activity, this.l());
            pageHelper.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // pageHelper is resumed even when the config fetch is suppressed.
        if (pageHelper != null) {
            pageHelper.onResume();
        }

        // 外部已设置时不再拉取页面配置
        if (suppressResume) {
            return;
        }

        Activity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            // The first argument n() picks the engine whose page config is loaded, where
            // DTFlutterFragment passes a fixed engine name.
            PageConfigLoader.load(n(), PageConfigFetchSource.FETCH_FROM_FRAGMENT_PAGE_CREATE, l(),
                    true, new PageConfigLoader.PageConfigCallback() {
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

    /**
     * "dark" maps to a black background with false as the second argument, "light" to white with
     * true, and any other value to ThemeHelper.d().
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
    public void onDestroy() {
        // Broadcasts before super.onDestroy: receivers get l() as "f_page" and the query map as
        // "f_query_map".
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
        // An empty map is substituted so the extra is never null.
        if (queryMap == null || queryMap.isEmpty()) {
            queryMap = new HashMap();
        }
        intent.putExtra("f_query_map", (Serializable) queryMap);
        intent.setAction(destroyedAction);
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
}
