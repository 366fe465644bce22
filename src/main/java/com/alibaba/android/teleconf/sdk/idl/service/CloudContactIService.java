/*
 * The remote calls of the cloud contact service: the business call numbers, the caller's and a
 * user's info cards, the cloud contact list (whole or changed since a version) and the user's
 * cloud contact status. Each answers through its callback.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface CloudContactIService extends IdlService {

    void getAllBizCallNum(ResultCallback13<BizCallNumModel> callback);

    void getPreferBizCallNum(ResultCallback13<BizCallNumModel> callback);

    void getCallerInfoCard(String code, String companyCode, ResultCallback13<UserInfoCard> callback);

    void getUserInfoCard(Long request, ResultCallback13<UserInfoCard> callback);

    void queryContacts(ResultCallback13<CloudContactModel> callback);

    void queryContactsByVersion(Long request, ResultCallback13<CloudContactModel> callback);

    void updateStatus(int lastSyncTime, boolean needsSync, ResultCallback13<Void> callback);
}
