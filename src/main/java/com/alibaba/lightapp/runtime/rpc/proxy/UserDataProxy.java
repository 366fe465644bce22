/*
 * The runtime's way to the contacts module for user data: the user ids of the employees of a corp
 * given by staff id.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;

import java.util.List;

public class UserDataProxy {

    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds,
                                             final ProxyCallback2<List<Long>> callback) {
        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(corpId, staffIds,
                OrgEmployeeProxy.forward(callback));
    }
}
