/*
 * Base for account binding, token-based login, session setup and mtop requests, with defaults that
 * fail every callback with the message "no impl" and return null from getUccSession. Unlike the
 * other interfaces here, it carries no plugin registration annotation; callers obtain it through
 * getInterfaceImpl. init is overridden to do nothing, and no state is held between calls.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.dingtalk.userbase.model.UccInternalSessionObject;
import com.alibaba.wukong.Callback;

import java.util.Map;

import org.json.JSONObject;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

public class AliUserInterface  extends BaseRuntimeInterface {

    /**
     * Passes this class literal to ServiceLocator and returns the result.
     */
    public static AliUserInterface getInterfaceImpl() {
        return ServiceLocator.a().a(AliUserInterface.class);
    }

    public AliUserInterface() {
        super();
    }

    public AliUserInterface(boolean enableLogger) {
        super(enableLogger);
    }

    /**
     * 绑定淘宝账号
     * @param activity activity
     * @param bindStr bindStr
     * @param bindCallback bindCallback
     */
    public void bindToTaobao(final Activity activity, String bindStr, final DataCallback<Void> bindCallback) {
        // A null callback is skipped; otherwise failure is reported at once with an empty code.
        if( bindCallback != null ){
            bindCallback.onException("","no impl");
        }
    }

    /**
     * 解除淘宝账号绑定
     * @param activity activity
     * @param bindCallback bindCallback
     */
    public void unbindWithTaobao(final Activity activity, final DataCallback<Void> bindCallback) {
        if( bindCallback != null ){
            bindCallback.onException("","no impl");
        }

    }

    /**
     * 利用钉钉用户token登录 icbu
     * @param activity activity
     * @param callback 登录成功与否的回调 
     */
    public void loginWithDingtalkUserTokenWithIcbu(final Activity activity, final DataCallback<Boolean> callback) {
        if( callback != null ){
            callback.onException("","no impl");
        }
    }

    /**
     * 利用钉钉用户token登录 淘宝
     * @param activity activity
     * @param callback 登录成功与否的回调 
     */
    public void loginWithDingtalkUserTokenWithTaobao(final Activity activity, final DataCallback<Boolean> callback) {
        if( callback != null){
            callback.onException("","no impl");
        }
    }

    /**
     * An explicit no-op without a super call, so the parent's init does not run for this class.
     */
    @Override
    public void init(Application application) {
        return;
    }

    /**
     * 信任淘宝登录，设置mtop session
     * @param activity activity
     * @param needCheckAuth needCheckAuth
     * @param callback callback
     */
    public void trustTaobaoLoginAndSetMtopSession(Activity activity, boolean needCheckAuth, DataCallback<Void> callback) {
        if( callback != null){
            callback.onException("","no impl");
        }
    }

    /**
     * 带登录校验的mtop请求
     * @param activity activity
     * @param requestInfo mtop请求json串
     * @param callback callback
     */
    public void mtopOverLwpWithLoginCheck(Activity activity, JSONObject requestInfo, DataCallback<String> callback) {
        // The default never reads requestInfo; only the callback is touched.
        if( callback != null){
            callback.onException("","no impl");
        }
    }

    /**
     * Separate callback shape used by authIcbu: success carries a token and an untyped extras map,
     * and failure carries a code, a numeric status and a description.
     */
    public interface AuthCallback {
        public void onAuthSuccess(String token, Map extras);
        public void onAuthError(String code, int status, final String description);
    }


    /**
     * 通过uic验证
     * 
     * @param activity activity
     * @param callback callback
     */
    public void verifyByUic(Activity activity, final Callback callback) {
        // This Callback is not DataCallback, but the default still reports through onException
        // with the same empty code.
        if( callback != null){
            callback.onException("","no impl");
        }
    }

    /**
     * icbu 授权
     * @param act activity
     * @param callback callback
     */
    public void authIcbu(final Activity act, final AuthCallback callback ) {
        // Failure uses code null and status -1, unlike the DataCallback methods, which pass an
        // empty code.
        if( callback != null){
            callback.onAuthError(null,-1,"no impl");
        }
    }


    /**
     * 申请ucc用户token
     */
    public void applyUccUserToken(DataCallback<String> callback) {
        if( callback != null){
            callback.onException("","no impl");
        }


    }

    /**
     * Returns null by default, so callers must check before reading the session.
     */
    public UccInternalSessionObject getUccSession(){
        return null;
    }

    /**
     * icbu 登出
     */
    public void logoutIcbu() {}
}
