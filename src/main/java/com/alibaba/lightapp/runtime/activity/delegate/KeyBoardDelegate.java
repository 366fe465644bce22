/*
 * Passes keyboard commands from a mini-app channel to the stage's web view. onCreate subscribes
 * one subscriber to the show, hide and focus events of the keyboard namespace channel, and
 * onDestroy unsubscribes that same instance. Events act on the web view given to setWebView. They
 * are ignored while the web view is null or the activity is no longer alive.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alipay.mobile.beehive.util.KeyBoardUtil;

import taurus.ActivityUtils;

/**
 * 小程序舞台输入法管理器
 *
 */
public class KeyBoardDelegate extends RuntimeActivityDelegate {
    /**
     * Tag passed to RuntimeTrace for every event this class logs.
     */
    private final String TAG = "KeyBoardDelegate";
    /**
     * 显示输入法
     */
    public static final String SHOW_KEYBOARD = "show";
    /**
     * 隐藏输入法
     */
    public static final String HIDE_KEYBOARD = "hide";
    /**
     * 定位到输入法焦点
     */
    public static final String FOCUS = "focus";
    /**
     * bridge 名
     */
    public static final String NAMESPACE_DOC_UTIL_KEYBOARD = "doc.util.keyboard";

    /**
     * Kept in a field because the same instance used to subscribe must be passed when
     * unsubscribing.
     */
    private IUniSubscriber mUniSubscriber;
    //容器一些对象
    private RimetWebView mWebView;

    public KeyBoardDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Can be set after onCreate; the subscriber reads this field when each event arrives, not when
     * it subscribes.
     */
    public void setWebView(RimetWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onCreate() {
        registerEvent();
    }

    @Override
    public void onDestroy() {
        // If no channel is returned, nothing was subscribed, so there is nothing to undo.
        IUniqueChannel deviceChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(NAMESPACE_DOC_UTIL_KEYBOARD);
        if (deviceChannel != null) {//如果不为空则取消订阅事件
            deviceChannel.unsubscribe(SHOW_KEYBOARD, mUniSubscriber);
            deviceChannel.unsubscribe(HIDE_KEYBOARD, mUniSubscriber);
            deviceChannel.unsubscribe(FOCUS, mUniSubscriber);
        }
    }

    /**
     * 注册订阅事件
     */
    private void registerEvent() {
        IUniqueChannel deviceChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(NAMESPACE_DOC_UTIL_KEYBOARD);
        mUniSubscriber = new IUniSubscriber() {
            @Override
            public void handleEvent(String namespace, String event, boolean source, String eventId, JSONObject params) {
                // Events that arrive after the activity has died are dropped.
                if (!ActivityUtils.isActivityAlive(mActivity)) {
                    return;
                }
                //是键盘事件
                if (TextUtils.equals(namespace, NAMESPACE_DOC_UTIL_KEYBOARD)) {
                    RuntimeTrace.trace(TAG, "namespace: ", namespace, "-event: ", event);

                    if (SHOW_KEYBOARD.equals(event)) {
                        //调起键盘
                        if (mWebView != null) {
                            RuntimeTrace.trace(TAG, "handleEvent: showKeyBoard");
                            // Showing the keyboard targets the web view's core view, while hiding
                            // it passes the web view itself.
                            KeyBoardUtil.showKeyBoard(mActivity, mWebView.getCoreView());
                        }
                    } else if (HIDE_KEYBOARD.equals(event)) {
                        //隐藏键盘
                        if (mWebView != null) {
                            RuntimeTrace.trace(TAG, "handleEvent: hideKeyBoard");
                            KeyBoardUtil.hideKeyBoard(mActivity, mWebView);
                        }
                    } else if (FOCUS.equals(event)) {
                        //定位到输入焦点
                        if (mWebView != null && mWebView.getCoreView() != null) {
                            RuntimeTrace.trace(TAG, "handleEvent: requestFocusFromTouch");
                            // Focus also requires a non-null core view, since it calls a method on
                            // that view directly.
                            mWebView.getCoreView().requestFocusFromTouch();
                        }
                    }
                }
            }
        };
        if (deviceChannel != null) {//订阅事件
            // All three events share one subscriber, and the handler tells them apart by the event
            // string.
            deviceChannel.subscribe(SHOW_KEYBOARD, false, mUniSubscriber);
            deviceChannel.subscribe(HIDE_KEYBOARD, false, mUniSubscriber);
            deviceChannel.subscribe(FOCUS, false, mUniSubscriber);
        }
    }
}
