/*
 * Provides the wallet plugin base, registered under "module_wallet", covering payment-account
 * binding, pay-code authorisation, dialogs and navigation. Every asynchronous method here that
 * fails a callback does so through onException with an empty code and the message "no impl", and
 * does nothing when the callback is null. The boolean queries return false, the getters return
 * null, and the lifecycle hooks and navigation methods do nothing. A working wallet therefore
 * depends on getInterfaceImpl returning an object that overrides these methods. Until then,
 * callers must treat the "no impl" exception or the false/null results as "feature unavailable".
 */
package com.alibaba.android.dingtalk.wallet.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalk.wallet.base.model.AuthToken;
import com.alibaba.android.dingtalk.wallet.base.model.BindAlipayParam;
import com.alibaba.android.dingtalk.wallet.base.model.CodeRelateAlipayParam;
import com.alibaba.android.dingtalk.wallet.base.model.RefreshDingBadgeDataParam;
import com.alibaba.android.dingtalk.wallet.base.model.UnbindAlipayParam;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import java.util.Map;

import taurus.PayCodeManager;
import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.AlipayBindCallback;

@RegisterPlugin("module_wallet")
public class WalletInterface extends BaseRuntimeInterface {

    public static WalletInterface getInterfaceImpl() {
        // Returns whatever the locator holds, possibly null, without logging, so every caller must
        // null-check before calling a method.
        return ServiceLocator.getInstance().getService(WalletInterface.class);
    }

    /**
     * @param activity activity
     * @param needMobile 是否需要手机号码
     * @param needOrg 是否需要组织userId
     * @param callback 绑定结果
     */
    public void bindAlipayByInside(Activity activity, boolean needMobile, boolean needOrg, int installAlipayNotify, AlipayBindCallback callback) {
        if (null != callback) {
            // The callback is completed at once on the calling thread, so callers must not assume
            // the result arrives after this method returns.
            callback.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param bindParam 绑定支付宝入力参数
     * @param callback         绑定结果
     */
    public void bindAlipay(Activity activity, BindAlipayParam bindParam, Callback<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param callback         请放对话框结果
     */
    public void showAlipayPolicyDialog(Activity activity, Callback<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param callback         解绑结果
     */
    public void unbindAlipay(Activity activity, Callback<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param callback         解绑支付宝结果
     */
    public void unbindAlipay(Activity activity, UnbindAlipayParam param, Callback<Boolean> callback) {
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * @param cb 如果已经绑定支付宝返回
     */
    public void getAlipayBindStatus(Callback<Boolean> cb) {
        if (null != cb) {
            cb.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param to_comment  是否要评论
     * @param cb 请求结果
     */
    public void showVerifyPwdDialog(Activity activity, boolean to_comment, Callback<Boolean> cb) {
        if (null != cb) {
            cb.onException("", "no impl");
        }
    }

    /**
     * 显示请绑定支付手机对话框 警告
     *
     * @param context  上下文
     * @param success  成功跳往绑定手机
     */
    public void showPayAlert2BindMobile(Activity context, Callback<Void> success) {
        if (null != success) {
            success.onException("", "no impl");
        }
    }

    public void refreshDingBadgeData(RefreshDingBadgeDataParam refreshDingBadgeDataParam, Callback<Void> cb) {
        if (null != cb) {
            cb.onException("", "no impl");
        }
    }

    /**
     * @param activity activity
     * @param uri      uri
     * @return true  已经处理返回给宿主
     * false 不处理
     */
    public boolean nav2Uri(Activity activity, Uri uri) {
        // Returning false means the URI was not handled, leaving navigation to the caller.
        return false;
    }

    /**
     * 授权付款码功能
     *
     * @param context        context
     * @param authPayCodeCallback 授权付款码结果
     */
    public void authPayCode(Context context, final Callback<Void> authPayCodeCallback) {
        if (null != authPayCodeCallback) {
            authPayCodeCallback.onException("", "no impl");
        }
    }

    /**
     * 取消授权付款码功能
     *
     * @param context        context
     * @param authPayCodeCallback 取消授权付款码结果
     */
    public void unAuthPayCode(Context context, final Callback<Void> authPayCodeCallback) {
        if (null != authPayCodeCallback) {
            authPayCodeCallback.onException("", "no impl");
        }
    }

    /**
     * 通知付款码打开
     */
    public void updateCodeStatus(Context context, String bizName, boolean isOpen, final Callback<Void> codeUpdatedResultCallback) {
    }

    /**
     * Like updateCodeStatus, this base leaves the result callback uninvoked, so a caller waiting
     * on it receives neither success nor exception.
     */
    public void updateCodeRelateAlipayStatus(Context context, CodeRelateAlipayParam codeRelateAlipayParam, final Callback<Void> isRelateAlipayUpdatedResultCallback) {
    }

    /**
     * 返回授权token
     *
     * @param callback 授权token结果
     */
    public void getAuthToken(final Callback<AuthToken> callback) {
        // Sends the failure through the callback instead of delivering an AuthToken, so token
        // consumers must handle onException.
        if (null != callback) {
            callback.onException("", "no impl");
        }
    }

    /**
     * 付款码开关是否打开
     *
     * @return true 打开 false 未打开
     */
    public boolean isPayCodeEnable() {
        // Both feature switches report disabled in this base, which keeps pay-code and payment
        // entry points off unless overridden.
        return false;
    }

    /**
     * 钉支付是否打开
     *
     * @return true 打开 false 未打开
     */
    public boolean isPaymentOptEnable() {
        return false;
    }

    /**
     * 跳往付款码页面
     *
     * @param activity activity
     * @param bundle   bundle
     */
    @Deprecated
    public void nav2PayCodeActivity(Activity activity, Bundle bundle) {

    }

    /**
     * 跳往付款码页面
     *
     * @param activity activity
     * @param extraData   extra data
     */
    public void nav2PayCodeActivity(Activity activity, Map<String, String> extraData) {

    }

    /**
     * 返回付款码生成器供页面使用
     *
     * @param activity activity
     */
    public PayCodeManager getPayCodeGenerator(Activity activity) {
        // Returns null, so a page using the generator must check for it before drawing a code.
        return null;
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    /**
     * The application-create hook inherited from BaseRuntimeInterface does nothing here, as do the
     * login, logout and preload hooks below.
     */
    @Override
    public void onApplicationCreate() {
    }

    public void preloadPayCode(android.os.Bundle extras) {
    }

    public void loadPayCodeSo(String soName) {
    }

    public void notifyDingBadgeMiniAppVisited() {
    }

}
