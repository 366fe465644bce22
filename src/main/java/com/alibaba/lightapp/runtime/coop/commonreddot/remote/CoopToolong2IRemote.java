/*
 * Fetches the full badge and card lists from the remote service. Each method wraps the caller's
 * listener in a DataConvertCallback. Its convertDo turns the IDL list into runtime objects through
 * AppBadgeUtil. The request is then sent through a proxy from ServiceFactory. A null listener ends
 * the call before any request is made.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.remote;

import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeUtil;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppBadgeInfo;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppCardInfo;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.CoopToolong2IService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

import taurus.DataCallback;
import taurus.DataConvertCallback;
import taurus.LogHelper;

public class CoopToolong2IRemote {

    private static final String TAG = "TooLong2PullRemote";

    public static void pullBadgeInfo(final DataCallback<List<AppBadgeInfoObject>> listener) {
        // With no listener the result would have nowhere to go, so no request is sent.
        if (listener == null) {
            LogHelper.log("app_badge", TAG, "pullBadgeInfo return for null listener");
            return;
        }

        // The wrapper is built around listener, and convertDo is where the raw IDL list becomes a
        // list of AppBadgeInfoObject.
        DataConvertCallback<List<AppBadgeInfo>, List<AppBadgeInfoObject>> callback = new DataConvertCallback<List<AppBadgeInfo>, List<AppBadgeInfoObject>>(listener) {
            @Override
            public List<AppBadgeInfoObject> convertDo(List<AppBadgeInfo> data) {
                return AppBadgeUtil.convertBadgeInfoIdl(data);
            }
        };
        // The call is asynchronous and the method returns at once. The result arrives later
        // through the callback.
        ServiceFactory.get(CoopToolong2IService.class).pullBadgeInfo(callback);
    }

    public static void pullCardInfo(final DataCallback<List<AppCardInfoObject>> listener) {
        // A null listener logs and returns without contacting the service.
        if (listener == null) {
            LogHelper.log("app_badge", TAG, "pullCardInfo return for null listener");
            return;
        }

        // convertDo turns the IDL card list into AppCardInfoObject entries for the listener that
        // the wrapper holds.
        DataConvertCallback<List<AppCardInfo>, List<AppCardInfoObject>> callback = new DataConvertCallback<List<AppCardInfo>, List<AppCardInfoObject>>(listener) {
            @Override
            public List<AppCardInfoObject> convertDo(List<AppCardInfo> data) {
                return AppBadgeUtil.convertCardInfoIdl(data);
            }
        };
        ServiceFactory.get(CoopToolong2IService.class).pullCardInfo(callback);
    }
}
