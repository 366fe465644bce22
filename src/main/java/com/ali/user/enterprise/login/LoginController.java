/*
 * Drives enterprise login: multiLogin first tries to restore a stored, unexpired session for the
 * requested user and falls back to the login RPC, while directLogin always calls the RPC. A
 * successful RPC result is either a user list returned to the caller for a choice, or login data
 * handed with the callback to a LoginDataHelperTask run through a CoordinatorWrapper. Every
 * failure path goes through mainFailCallback, which sends a tracking event and posts onFail to the
 * main thread. logout and clearLoginInfo wipe the tokens and session data held in Login.session,
 * and callers share one instance from getInstance.
 */
package com.ali.user.enterprise.login;

import android.text.TextUtils;

import com.ali.user.enterprise.Login;
import com.ali.user.enterprise.base.biz.token.DingLoginBusiness;
import com.ali.user.enterprise.base.coordinator.CoordinatorWrapper;
import com.ali.user.enterprise.base.coordinator.MainThreadExecutor;
import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.data.LoginReturnData;
import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.data.UserListReturnData;
import com.ali.user.enterprise.base.helper.LoginDataHelper;
import com.ali.user.enterprise.base.helper.LoginDataHelperTask;
import com.ali.user.enterprise.base.log.TLogAdapter;
import com.ali.user.enterprise.base.log.UserTrackAdapter;
import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.rpc.model.RpcRequestCallback;
import com.ali.user.enterprise.base.rpc.model.RpcResponse;
import com.ali.user.enterprise.base.session.ISession;
import com.ali.user.enterprise.base.session.SessionManager;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;

import java.util.Properties;

public class LoginController {

    /**
     * Lazily created shared instance, only ever assigned inside the synchronized getInstance.
     */
    private static LoginController controller;

    private static final String TAG = "login.controller";

    /**
     * Lets logoutClean clear login data once and then mark it done; logout sets it back to false
     * first, so every logout call clears again.
     */
    private boolean isNotifyLogout = false;

    /**
     * Handed unchanged to every LoginDataHelperTask built here; it stays null until a caller sets
     * it.
     */
    public String browserRefUrl;

    /**
     * Synchronized so two threads making the first call at once cannot create two controllers.
     */
    public static synchronized LoginController getInstance(){
        if (controller == null){
            controller = new LoginController();
        }
        return controller;
    }

    /**
     * The stored session is used only when param has a non-empty userId, a session is found for
     * that id, the provider does not report account-change degrade, and the session passes
     * checkSessionValid; any other case goes to the RPC.
     */
    public void multiLogin(LoginParam param, final MultiLoginCallback multiLoginCallback){
        if (param != null && !TextUtils.isEmpty(param.userId)){
            SessionModel sessionModel = SecurityGuardManagerWraper.findSessionFromModel(param.userId);
            if (sessionModel != null){
                if (!DataProviderFactory.getDataProvider().isAccountChangeDegrade()) {
                    if (checkSessionValid(sessionModel)) {
                        // The return skips the RPC; recoverTarget accepts the MultiLoginCallback
                        // as a LoginCallback and reports success or failure itself.
                        recoverTarget(sessionModel, multiLoginCallback);
                        return;
                    }
                }
            }
        }
        DingLoginBusiness loginBusiness = new DingLoginBusiness();
        loginBusiness.doLogin(param, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (response != null && response.returnValue != null) {
                    LoginReturnData loginReturnData = (LoginReturnData) response.returnValue;

                    {

                        // A resultType of "list" means the server sent back several accounts
                        // instead of a finished login, with the list serialized as JSON in data.
                        String type = loginReturnData.extMap != null ? loginReturnData.extMap.get("resultType") : null;
                        if ("list".equals(type)) {
                            UserListReturnData userListReturnData = null;
                            try {
                                // A parse exception is only printed, leaving the value null so the
                                // code below reports a failure.
                                userListReturnData = JSON.parseObject(loginReturnData.data, UserListReturnData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (userListReturnData != null && userListReturnData.userList != null) {
                                multiLoginCallback.onMultiList(userListReturnData.userList);
                            } else {
                                // -4 marks a parse failure and is reported with its own message.
                                int errorCode = -4;
                                String msg = "parse data failed";
                                mainFailCallback(multiLoginCallback, errorCode, msg);
                            }
                        } else {
                            // Cookies from any earlier session are cleared before the new login
                            // data is handed, with the callback, to the helper task on the
                            // coordinator.
                            Login.session.clearCookieManager();
                            new CoordinatorWrapper().execute(new LoginDataHelperTask(loginReturnData, "ding", browserRefUrl, multiLoginCallback));
                        }

                    }
                } else {
                    if(multiLoginCallback != null){
                        // -1 and "get data failed" are used only if there is no response; a
                        // response with a null returnValue reports its own code and message.
                        int errorCode = -1;
                        String message = "get data failed";
                        if (response != null) {
                            errorCode = response.code;
                            message = response.message;
                        }
                        mainFailCallback(multiLoginCallback, errorCode, message);
                    }
                }
            }

            @Override
            public void onSystemError(RpcResponse response) {
                if (multiLoginCallback != null) {
                    // -2 marks a system error when no response object arrives.
                    int errorCode = -2;
                    String msg = "System Error";
                    if (response != null) {
                        errorCode = response.code;
                        msg = response.message;
                    }
                    mainFailCallback(multiLoginCallback, errorCode, msg);
                }
            }

            @Override
            public void onError(RpcResponse response) {
                if (multiLoginCallback != null) {
                    // -3 marks an ordinary RPC error when no response object arrives.
                    int errorCode = -3;
                    String msg = "Error";
                    if (response != null) {
                        errorCode = response.code;
                        msg = response.message;
                    }
                    mainFailCallback(multiLoginCallback, errorCode, msg);
                }
            }
        });
    }

    /**
     * Unlike multiLogin, this never checks a stored session and has no user-list branch: any
     * non-null returnValue goes straight to the helper task.
     */
    public void directLogin(final LoginCallback loginCallback){

        DingLoginBusiness loginBusiness = new DingLoginBusiness();
        loginBusiness.directLogin(new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if(response!=null && response.returnValue != null ){

                    LoginReturnData loginReturnData = (LoginReturnData) response.returnValue;
                    new CoordinatorWrapper().execute(new LoginDataHelperTask(loginReturnData,"ding", browserRefUrl, loginCallback));
                }else{
                    if(loginCallback != null){
                        int errorCode = -1;
                        String message = "get data failed";
                        if (response != null) {
                            errorCode = response.code;
                            message = response.message;
                        }
                        mainFailCallback(loginCallback, errorCode, message);
                    }
                }
            }

            @Override
            public void onSystemError(RpcResponse response) {
                if (loginCallback != null) {
                    int errorCode = -2;
                    String msg = "System Error";
                    if (response != null) {
                        errorCode = response.code;
                        msg = response.message;
                    }
                    mainFailCallback(loginCallback, errorCode, msg);
                }
            }

            @Override
            public void onError(RpcResponse response) {
                if (loginCallback != null) {
                    int errorCode = -3;
                    String msg = "Error";
                    if (response != null) {
                        errorCode = response.code;
                        msg = response.message;
                    }
                    mainFailCallback(loginCallback, errorCode, msg);
                }
            }
        });
    }

    /**
     * Expiry is compared in seconds; for example, with the current time at 5000 s, a session whose
     * expires is 5000 is already invalid, while 5001 is still valid.
     */
    protected boolean checkSessionValid(SessionModel sessionModel) {

        //sid must be present and the session must not be expired
        if (TextUtils.isEmpty(sessionModel.sid) || ((System.currentTimeMillis() / 1000) >= sessionModel.expires)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Restores a stored session without a network call: clears cookies, applies the session to the
     * SessionManager through LoginDataHelper, copies extension data and site, stamps the login
     * time and saves the session back to storage.
     */
    protected void recoverTarget(SessionModel session, LoginCallback callback) {
        try {
            Login.session.clearCookieManager();
            final ISession sessionInfo = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
            // The first argument is null because no server response exists on this path; the
            // session model stands in for it.
            LoginDataHelper.onLoginSuccess(null, session, sessionInfo);

            if(session.loginServiceExt != null && sessionInfo != null){
                sessionInfo.setExtJson(JSON.toJSONString(session.loginServiceExt));
            }

            // A site of -1 means none was recorded, so the session manager keeps its current login
            // site.
            if (session.site != -1){
                sessionInfo.setLoginSite(session.site);
            }

            // Login time is stored in seconds, matching the unit checkSessionValid uses for
            // expires, and is set before the session is written back to the file.
            session.loginTime = System.currentTimeMillis() / 1000;

            SecurityGuardManagerWraper.putSessionModelToFile(session);
            // Success is called directly on the calling thread, while failures below are posted to
            // the main thread.
            callback.onSuccess(sessionInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any throwable in the steps above, including a null callback, ends here with code -4;
            // with a null callback, only the tracking event is sent.
            mainFailCallback(callback, -4,"Exception");
        }
    }

    /**
     * Sends a Login_FAIL tracking event carrying the message, then, if a callback exists, posts
     * onFail with the same code and message to the main thread; a null callback gets no
     * notification.
     */
    private void mainFailCallback(final LoginCallback callback, final int code, final String message) {
        final Properties uTparams = new Properties();
        uTparams.setProperty("code", String.valueOf(code));
        uTparams.setProperty("message", String.valueOf(message));
        UserTrackAdapter.sendUT("Login_FAIL", message);
        if (null != callback) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(code, message);
                }
            });
        }
    }

    /**
     * Success counterpart of mainFailCallback: sends Login_SUCCESS and posts onSuccess with the
     * shared Login.session to the main thread.
     */
    private void mainSuccessCallback(final LoginCallback callback) {
        UserTrackAdapter.sendUT("Login_SUCCESS");
        if (null != callback) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(Login.session);
                }
            });
        }
    }

    /**
     * Reads the current site, sid, token and user id from Login before clearing, since clearing
     * would otherwise wipe them first.
     */
    public void logout() {
        int site = Login.getLoginSite();
        String sid = Login.getSid();
        String ssoToken = Login.getLoginToken();
        String userId = Login.getUserId();
        logout(site, sid, ssoToken, userId);
    }

    /**
     * Synchronized so concurrent logouts run one at a time; resetting the flag first means each
     * call reaches clearLoginInfo.
     */
    private synchronized void logout(final int site, final String sid, final String ssoToken, final String userId) {
        isNotifyLogout = false;
        {
            logoutClean();
        }
    }
    private void logoutClean(){
        if(!isNotifyLogout) {
            clearLoginInfo();
            TLogAdapter.d(TAG, "logout finish");
            // Set only after clearLoginInfo returns, which always happens because that method
            // catches its own exceptions.
            isNotifyLogout = true;
        }
    }

    /**
     * Public, so it can also be called without logout; a null Login.session is skipped, and any
     * exception while clearing is printed, not rethrown.
     */
    public void clearLoginInfo() {
        TLogAdapter.d(TAG, "clearLoginInfo");
        try {
            if (null != Login.session) {
                // Both tokens are nulled before the session and auto-login data are cleared, and
                // the logout event is appended to the trace last.
                Login.session.setSsoToken(null);
                Login.session.setOneTimeToken(null);
                Login.session.clearSessionInfo();
                Login.session.clearAutoLoginInfo();
                Login.session.appendEventTrace(", EVENT:USER_LOGOUT");
            }
            TLogAdapter.e(TAG, "clear sessionInfo in LoginController.clearLoginInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
