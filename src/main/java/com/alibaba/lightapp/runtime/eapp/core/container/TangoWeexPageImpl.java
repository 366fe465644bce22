/*
 * Hosts a Weex page that adds a navigation bar delegate and checks whether Weex initialization
 * times out. The constructor builds the nav bar delegate and schedules mInitTimeOutRunnable 4000
 * ms later on the main thread; a render status callback, success or failure, cancels it and resets
 * the stored counter. If the runnable fires first, it may record the current app version as the
 * fallback version and then runs handleFallbackAction. isNeedForceFallback then reports true for
 * as long as the app version matches that recorded version. Navigation and event calls go to the
 * Weex butler, and most message queue methods are empty.
 */
package com.alibaba.lightapp.runtime.eapp.core.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.alibaba.lightapp.runtime.weex.util.CommonUtil;

import java.util.List;

import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.PreferenceStore;
import taurus.MainThreadHandler3;

public class TangoWeexPageImpl extends WeexPageImpl implements INuvaContext, IToolBarControler,
        NavBarListener {

    private NavBarDelegate mActionBarDelegate;
    /**
     * PreferenceStore keys shared by the timeout runnable, resetInitTimeoutCheckStatus and
     * isNeedForceFallback.
     */
    private static final String TANGO_WEEX_INIT_TIMEOUT_COUNT_KEY = "key_tango_weex_init_out_of_time_count";
    private static final String TANGO_WEEX_INIT_TIMEOUT_FALLBACK_KEY = "key_tango_weex_init_out_of_time_fallback_version";
    private static final int TANGO_WEEX_INIT_TIMEOUT_DEFAULT_COUNT = 0;
    /**
     * Once the stored count is at least 4 when a timeout fires, the current app version is saved
     * as the version to force fallback for.
     */
    private static final int TANGO_WEEX_INIT_TIMEOUT_COUNT = 4;

    public TangoWeexPageImpl(Context context, Bundle bundle) {
        super(context, bundle);
        initNavBarDelegate();
        // Without a butler no fallback callback is registered, and the timeout check below is
        // still scheduled.
        if (getWXButler() != null) {
            getWXButler().setCallback(new IWeexButler.Callback() {

                @Override
                public void fallback(String reason) {
                    handleFallbackAction();
                }
            });
        }
        // Field initializers run before this body, so mInitTimeOutRunnable is already set when it
        // is posted.
        MainThreadHandler3.get().postDelayed(mInitTimeOutRunnable, 4000);//初始化超时检测
    }

    private Runnable mInitTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String appVersion = ActivityUtils.getAppVersion(getActivity());
                int currentCount = PreferenceStore.getInt(TANGO_WEEX_INIT_TIMEOUT_COUNT_KEY, TANGO_WEEX_INIT_TIMEOUT_DEFAULT_COUNT);
                // Runs on every timeout; it resets the stored counter, so the count is stored after it.
                handleFallbackAction();
                // For example, with a stored count of 4 and app version "x", the key stores "x",
                // and isNeedForceFallback returns true while the app version stays "x".
                if (currentCount >= TANGO_WEEX_INIT_TIMEOUT_COUNT) {
                    PreferenceStore.put(TANGO_WEEX_INIT_TIMEOUT_FALLBACK_KEY, appVersion);
                } else {
                    PreferenceStore.put(TANGO_WEEX_INIT_TIMEOUT_COUNT_KEY, currentCount + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onRelease() {
        MainThreadHandler3.get().removeCallbacks(mInitTimeOutRunnable);
        super.onRelease();
    }

    @Override
    public boolean isNeedForceFallback() {
        if (getActivity() == null) {
            return false;
        }
        String jsAppVersion = ActivityUtils.getAppVersion(getActivity());
        String fallbackVersion = PreferenceStore.getString(TANGO_WEEX_INIT_TIMEOUT_FALLBACK_KEY);
        // A null activity is handled above; if neither version has been stored, TextUtils.equals
        // is false for a non-null app version.
        if (TextUtils.equals(jsAppVersion, fallbackVersion)) {
            return true;
        }
        return false;
    }

    @Override
    public void handleFallbackAction() {
        // Cancels the pending timeout and resets the counter to 0 before any fallback, so a
        // fallback from the butler callback also stops the timer.
        resetInitTimeoutCheckStatus();
        // The feature switch defaults to on when not configured.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_handle_tango_weex_fallback", true)) {
            doHandleFallbackUrl();
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> pluginClass) {
        // Only NavigationModel is served, and only after initNavBarDelegate has created the
        // delegate; any other class gets null.
        if (NavigationModel.class.equals(pluginClass)) {
            if (mActionBarDelegate != null) {
                return mActionBarDelegate.provideDelegateModel();
            }
        }
        return null;
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        if (getWXButler() != null) {
            // The org.json payload is converted to a Map because the butler's dispatchEvent takes
            // a Map.
            getWXButler().dispatchEvent(eventName, CommonUtil.jsonToMap(data));
        }
    }

    @Override
    public String getUrl() {
        if (getWXButler() == null) {
            return null;
        }
        return getWXButler().getOriginalUrl();
    }

    @Override
    public void stickPage() {
    }

    @Override
    public String getActionTitle() {
        return getTitle() != null ? getTitle().toString() : "";
    }

    @Override
    public long getAppId() {
        // Long.MAX_VALUE stands for a missing params bundle or an empty "appId"; otherwise, for
        // example, "123" gives 123.
        if (getParams() == null) {
            return Long.MAX_VALUE;
        } else {
            String appId = getParams().getString("appId");
            if (TextUtils.isEmpty(appId)) {
                return Long.MAX_VALUE;
            } else {
                return Long.valueOf(appId);
            }
        }
    }

    @Override
    public boolean isSupportFallbackToH5Page() {
        return false;
    }

    @Override
    public void goBack() {
        // handleBackPressed is asked first; goBack is called only when it returns true, otherwise
        // the activity's own back handling runs.
        if (getWXButler() != null && getWXButler().handleBackPressed()) {
            getWXButler().goBack();
        } else if (getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public void postMessage(List<String> containerIds, NavMessageQueue.NavMessage navMessage) {

    }

    @Override
    public void triggerMessage() {

    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String appId) {
        return null;
    }

    @Override
    public void consumeMessage(long time) {

    }

    @Override
    public void notifyPageRestoreEvent(Bundle bundle) {
        // The delegate is rebuilt after the parent restores its state, so it is bound to the
        // current activity and params.
        super.notifyPageRestoreEvent(bundle);
        initNavBarDelegate();
    }

    /**
     * Does nothing without a butler; otherwise it registers this page as the butler's nuva context
     * and creates a fresh delegate with this page as listener and toolbar controller.
     */
    private void initNavBarDelegate() {
        if (getWXButler() != null) {
            getWXButler().setNuvaContext(this);
            mActionBarDelegate = new NavBarDelegate(getActivity());
            mActionBarDelegate.setListener(this);
            mActionBarDelegate.setIToolBarControler(this);
            mActionBarDelegate.onCreate();
            if (getParams() != null) {
                // The gray release switch chooses which parameter drives the nav bar:
                // "ddOriginUrl" when on, "url" when off.
                if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4715x_android_enable_weex_full_screen")) {
                    mActionBarDelegate.updateNavBarByUrl(getParams().getString("ddOriginUrl"));
                } else {
                    mActionBarDelegate.updateNavBarByUrl(getParams().getString("url"));
                }
            }
        }
    }

    @Override
    public void handleRenderStatusCallback(boolean isSuccess, String errorCode, String errorMsg) {
        super.handleRenderStatusCallback(isSuccess, errorCode, errorMsg);
        // Any render result, successful or not, counts as initialization finishing in time.
        resetInitTimeoutCheckStatus();
    }

    private void resetInitTimeoutCheckStatus() {
        MainThreadHandler3.get().removeCallbacks(mInitTimeOutRunnable);
        // Cancelling and resetting together means a page that renders before the 4000 ms timeout
        // leaves the counter at 0.
        PreferenceStore.put(TANGO_WEEX_INIT_TIMEOUT_COUNT_KEY, TANGO_WEEX_INIT_TIMEOUT_DEFAULT_COUNT);//重置
    }
}
