/*
 * The runtime's way to the contacts module for organisation employees: resolve employees of a
 * corp (by staff id) to user identities.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;

import java.util.List;

import taurus.DataCallback;

public class OrgEmployeeProxy {

    public void queryUserIdentityObjectList(String corpId, List<String> staffIds,
                                            final ProxyCallback2<List<UserIdentityObject>> callback) {
        ContactInterface.getInterfaceImpl().queryUserIdentityObjectList(corpId, staffIds, forward(callback));
    }

    /** Hands the contacts module's answer on to the proxy callback, if there is one (UserDataProxy's too). */
    static <T> DataCallback<T> forward(final ProxyCallback2<T> callback) {
        return new DataCallback<T>() {
            @Override
            public void onDataReceived(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
    }
}
