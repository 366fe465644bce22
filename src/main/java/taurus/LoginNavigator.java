/*
 * Opens the login and lock screens from an Activity. Every LoginListener method has an empty
 * default, so a listener overrides only the events it needs, such as onLockResult or onError, both
 * of which receive a requestCode.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.bundle.account.model.LockResult;

public interface LoginNavigator {
    interface LoginListener {
        /**
         * 取消登录
         */
        default void onCancel() {};
        default void onLockResult(int requestCode, Activity activity, LockResult result, String password) {}
        default void onError(int requestCode, String errorMsg, String bundleId) {}

    }

    /**
     * 显示登陆页面
     * @param fromActivity  当前界面
     * @param listener      登录事件监听
     */
    void showLogin(Activity fromActivity, LoginListener listener);

    void showLock(Activity fromActivity, LockPage page);
}
