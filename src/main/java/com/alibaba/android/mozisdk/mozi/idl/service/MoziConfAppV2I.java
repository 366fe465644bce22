/*
 * Declares asynchronous calls for heartbeat subscription checks and for paged, by-uid and
 * tag-based user queries. Each method takes one request model and returns nothing; its paired
 * result model is handed to the ResultCallback in the last argument instead. Unlike most
 * interfaces in this package, it carries only an AppName annotation and no Alias, so its own type
 * name is the only name it has here.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPageQueryGroupTagUsersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPageQueryGroupTagUsersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUserIdsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUserIdsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUsersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryPageUsersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserByUidsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserByUidsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchGroupTagUsersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchGroupTagUsersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubscriptionGroupTagUsersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubscriptionGroupTagUsersResultModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@AppName("DD")
public interface MoziConfAppV2I extends IdlService {
    void heartbeatSubscriptionCheck(MoziHeartbeatSubscriptionCheckModel moziHeartbeatSubscriptionCheckModel, ResultCallback<MoziHeartbeatSubscriptionCheckResultModel> resultCallback);

    /**
     * The request and result types put the words in a different order from the method name
     * (PageQuery versus queryPage), so find them by the types written here rather than by the
     * method name.
     */
    void queryPageGroupTagUsers(MoziPageQueryGroupTagUsersModel moziPageQueryGroupTagUsersModel, ResultCallback<MoziPageQueryGroupTagUsersResultModel> resultCallback);

    void queryPageUserIds(MoziQueryPageUserIdsModel moziQueryPageUserIdsModel, ResultCallback<MoziQueryPageUserIdsResultModel> resultCallback);

    void queryPageUsers(MoziQueryPageUsersModel moziQueryPageUsersModel, ResultCallback<MoziQueryPageUsersResultModel> resultCallback);

    void queryUserByUids(MoziQueryUserByUidsModel moziQueryUserByUidsModel, ResultCallback<MoziQueryUserByUidsResultModel> resultCallback);

    /**
     * This is overloaded with the next declaration, and the two overloads deliver different result
     * types. Java chooses between them from the compile-time types of the arguments, so the
     * request must be statically typed as one model or the other. An untyped null with a raw
     * callback is ambiguous and will not compile.
     */
    void subscriptionGroupTagUsers(MoziSearchGroupTagUsersModel moziSearchGroupTagUsersModel, ResultCallback<MoziSearchGroupTagUsersResultModel> resultCallback);

    void subscriptionGroupTagUsers(MoziSubscriptionGroupTagUsersModel moziSubscriptionGroupTagUsersModel, ResultCallback<MoziSubscriptionGroupTagUsersResultModel> resultCallback);
}
