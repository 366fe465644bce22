/*
 * The runtime's way to the contacts module for user data: the user ids of the employees of a corp
 * given by staff id.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;

import java.util.List;

import taurus.DataCallback;

public class UserDataProxy {

    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds,
                                             final ProxyCallback2<List<Long>> callback) {
        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(corpId, staffIds,
                new DataCallback<List<Long>>() {
                    @Override
                    public void onDataReceived(List<Long> data) {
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
                });
    }
}
