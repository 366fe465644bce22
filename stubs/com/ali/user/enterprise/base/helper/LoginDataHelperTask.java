/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): turns a
 * login server answer into the process session (the answer's data is the session as JSON), stores
 * it and tells the callback on the main thread.
 */
package com.ali.user.enterprise.base.helper;

import com.ali.user.enterprise.Login;
import com.ali.user.enterprise.base.coordinator.MainThreadExecutor;
import com.ali.user.enterprise.base.data.LoginReturnData;
import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;
import com.ali.user.enterprise.login.LoginCallback;
import com.alibaba.fastjson.JSON;

public class LoginDataHelperTask implements Runnable {

    private final LoginReturnData data;
    private final String loginType;
    private final String browserRefUrl;
    private final LoginCallback callback;

    public LoginDataHelperTask(LoginReturnData data, String loginType, String browserRefUrl, LoginCallback callback) {
        this.data = data;
        this.loginType = loginType;
        this.browserRefUrl = browserRefUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        SessionModel model = null;
        try {
            model = data == null || data.data == null ? null : JSON.parseObject(data.data, SessionModel.class);
        } catch (Exception e) {
            model = null;
        }
        final SessionModel session = model;
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (session == null) {
                    callback.onFail(-4, "parse " + loginType + " login data failed");
                    return;
                }
                session.loginTime = System.currentTimeMillis() / 1000;
                LoginDataHelper.onLoginSuccess(data, session, Login.session);
                SecurityGuardManagerWraper.putSessionModelToFile(session);
                callback.onSuccess(Login.session);
            }
        });
    }
}
