/*
 * Realm queries registered as plugin "module_userRealm", plus login-result handling through
 * LoginResultHolder. Defaults return 0 for ids and false for every membership and role check, and
 * handleLoginResult returns false without invoking its callback. Unlike its siblings, it declares
 * no constructors, so only the implicit no-argument one exists.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.rimet.realm.model.EntRealmModelsResult;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin("module_userRealm")
public class UserRealmInterface extends BaseRuntimeInterface {

    /**
     * Passes this class literal to ServiceLocator and returns the result.
     */
    public static UserRealmInterface getInterfaceImpl() {
        return ServiceLocator.a().a(UserRealmInterface.class);
    }

    /**
     * 获取当前查看的组织 id
     */
    public long getCurrentSelectOrgId() {
        // 0 is the default for both org id getters.
        return 0;
    }

    /**
     * 获取主空间 id
     */
    public long getMainRealmFlagOrgId() {
        return 0;
    }


    /**
     * 切换账号
     */
    public void onSwitchAccount(){}

    public void markRealm(boolean isCSMode) {

    }

    /**
     * 当前账户是否是空间管理员
     */
    public boolean isRealmAdmin() {
        return false;
    }

    /**
     * 当前账户是否是专有账号
     */
    public boolean isExclusiveUser() {
        return false;
    }

    public boolean isSuperRealmUser() {return false;}
    public boolean isSuperRealmOrg(long orgId) {return false;}

    /**
     * 当前账户是否是空间账户
     */
    public boolean isRealmUser() {
        return false;
    }

    public boolean isSameRealmUser(UserProfileObject userProfileObject) {return false;}

    /**
     * 判断组织是否是空间组织
     */
    public boolean isRealmOrg(long orgId) {
        return false;
    }

    public boolean isExclusiveOrg(long orgId) {
        return false;
    }

    /**
     * 判断当前组织是否属于主空间
     */
    public boolean isMainRealmOrg(long orgId) {
        return false;
    }

    /**
     * Pairs a token with its LoginResultModel so both travel through handleLoginResult as one
     * argument; the fields are public and mutable.
     */
    public static class LoginResultHolder {
        public String token;
        public LoginResultModel loginResult;

        public LoginResultHolder(String token, LoginResultModel loginResult) {
            this.token = token;
            this.loginResult = loginResult;
        }
    }

    /**
     * Returns false and leaves the callback uncalled, so a caller waiting on the callback gets no
     * answer from the default.
     */
    public boolean handleLoginResult(LoginResultHolder holder, DataCallback<Void> callback) {
        return false;
    }

    public void setUserRealmModels(long aliUid, EntRealmModelsResult models) {}

    public void onLoginSuccess() {}
}
