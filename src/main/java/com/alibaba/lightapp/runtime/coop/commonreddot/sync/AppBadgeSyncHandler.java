/*
 * Receives badge pushes on the SYNC_A stream "65" with sync type 65000. onReceived acknowledges
 * each push, turns the IDL list into runtime objects and hands them to AppBadgeInfoManager. The
 * constructor also registers a stream listener for the tooLong2 event. That listener acknowledges
 * the event and calls onBadgeInfoTooLong2 on the same manager.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.sync;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.LightAppLazyLoadHelper;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeInfoManager;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeUtil;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppBadgeInfo;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

import taurus.CollectionUtils2;
import taurus.Logger3;

public class AppBadgeSyncHandler extends SyncDataHandler<AppBadgeInfo> {

    private static final String TAG = "AppBadgeSyncHandler";

    /**
     * 65000 marks badge data. The card handler uses 65001 on the same "65" stream.
     */
    private static final int PUNCH_EVENT_SYNC_TYPE = 65000;

    private SyncEventListener mSyncEventListener;

    public AppBadgeSyncHandler() {
        super(SyncType.SYNC_A, "65", PUNCH_EVENT_SYNC_TYPE, AppBadgeInfo.class);
        // The field is still null while the constructor runs, so every new handler registers its
        // own listener on the shared stream.
        if (mSyncEventListener == null) {
            mSyncEventListener = new SyncEventListener() {
                @Override
                public void onTooLong2(SyncAck syncAck)
                {
                    // The ack is sent before the manager is notified.
                    if (syncAck != null) {
                        syncAck.success();
                    }
                    Logger3.log("app_badge", TAG, "[Badge] AppBadgeSyncHandler tooLong2");
                    AppBadgeInfoManager.getInstance().onBadgeInfoTooLong2();
                }
            };
            SyncService.getInstance().addStreamEventListener(SyncType.SYNC_A, "65", mSyncEventListener);
        }
        Logger3.log("app_badge", TAG, "[Badge] AppBadgeSyncHandler init");
    }

    @Override
    public void onReceived(List<AppBadgeInfo> badgeInfoPushIdls, SyncAck syncAck) {
        // Runs before the manager is used, because a push can arrive at any time.
        LightAppLazyLoadHelper.checkInit();
        // The push is acknowledged before the empty check and before conversion, so it counts as
        // handled even when the list is empty or later work throws.
        if (syncAck != null) {
            syncAck.success();
        }
        // An empty or null list is only logged. The manager is not called.
        if (CollectionUtils2.isEmpty(badgeInfoPushIdls)) {
            Logger3.log("app_badge", TAG, "[Badge] onReceived push, empty list");
            return;
        }
        Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[Badge] onReceived push, size:", badgeInfoPushIdls.size()));
        AppBadgeInfoManager.getInstance().receiveBadgeInfoPush(AppBadgeUtil.convertBadgeInfoIdl(badgeInfoPushIdls));
    }
}
