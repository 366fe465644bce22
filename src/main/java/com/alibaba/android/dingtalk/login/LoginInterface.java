/*
 * Plugin registered as "module_userLogin", whose live instance is looked up from ServiceLocator by
 * class. Its methods are defaults: queryFactorEnable answers FactorEnableResult.Others and the
 * bind, navigate and verify methods do nothing. Callers get these results unless the located
 * service overrides them.
 */
package com.alibaba.android.dingtalk.login;

import android.app.Activity;

import com.alibaba.android.dingtalk.login.model.FactorVerifyResponse;
import com.alibaba.android.dingtalk.userbase.enums.FactorEnableResult;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.FactorVerifyRequest;
import taurus.ServiceLocator;

@RegisterPlugin("module_userLogin")
public class LoginInterface extends BaseRuntimeInterface {
    public LoginInterface() {
    }

    /**
     * Passes the flag to BaseRuntimeInterface unchanged.
     */
    public LoginInterface(boolean notSureDynamic) {
        super(notSureDynamic);
    }

    /**
     * Looks up the service registered for LoginInterface.class, which may be a subclass.
     */
    public static LoginInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(LoginInterface.class);
    }

    public FactorEnableResult queryFactorEnable(String authActionType){
        return FactorEnableResult.Others;
    };

    public void bindFactor(Activity activity,String token, Map<String, Object> extensionMap){};

    public void nav2VerifyFactorPage(Activity activity,String token,String redirectUrl,String factor){};

    public void verifyFactor(Activity activity, FactorVerifyRequest request, DataCallback<FactorVerifyResponse> callback){}
}
