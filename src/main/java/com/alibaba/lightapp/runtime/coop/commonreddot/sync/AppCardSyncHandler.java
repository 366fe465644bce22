/*
 * Receives card pushes on the SYNC_A stream "65" with sync type 65001. onReceived acknowledges
 * each push, converts the IDL cards through AppBadgeUtil and passes them to AppCardInfoManager.
 * The constructor also adds a stream listener whose onTooLong2 acknowledges the event and calls
 * onCardInfoTooLong2 on the same manager.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.sync;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.LightAppLazyLoadHelper;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeUtil;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppCardInfoManager;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppCardInfo;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

import taurus.CollectionUtils2;
import taurus.Logger3;

public class AppCardSyncHandler extends SyncDataHandler<AppCardInfo> {

    private static final String TAG = "AppCardSyncHandler";

    /**
     * 65001 marks card data. Badge pushes use 65000 on the same "65" stream.
     */
    private static final int PUNCH_EVENT_SYNC_TYPE = 65001;

    private SyncEventListener mSyncEventListener;

    public AppCardSyncHandler() {
        super(SyncType.SYNC_A, "65", PUNCH_EVENT_SYNC_TYPE, AppCardInfo.class);
        // The field is always null at this point, so each constructed handler adds one more
        // listener to the stream.
        if (mSyncEventListener == null) {
            mSyncEventListener = new SyncEventListener() {
                @Override
                public void onTooLong2(SyncAck syncAck) {
                    // The event is acknowledged before the manager reacts to it.
                    if (syncAck != null) {
                        syncAck.success();
                    }
                    Logger3.log("app_badge", TAG, "[Card] AppCardSyncHandler tooLong2");
                    AppCardInfoManager.getInstance().onCardInfoTooLong2();
                }
            };
            SyncService.getInstance().addStreamEventListener(SyncType.SYNC_A, "65", mSyncEventListener);
        }
        Logger3.log("app_badge", TAG, "[Card] AppCardSyncHandler init");
    }

    @Override
    public void onReceived(List<AppCardInfo> cardInfoPushIdls, SyncAck syncAck) {
        // Runs first, before the manager is reached from a push callback.
        LightAppLazyLoadHelper.checkInit();
        // The ack goes out before validation and conversion, so an empty list, or a failure
        // afterwards, still leaves the push acknowledged.
        if (syncAck != null) {
            syncAck.success();
        }
        // A null or empty list stops here after logging. The manager is not called.
        if (CollectionUtils2.isEmpty(cardInfoPushIdls)) {
            Logger3.log("app_badge", TAG, "[Card] onReceived push, empty list");
            return;
        }
        Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[Card] onReceived push, size:", cardInfoPushIdls.size()));
        AppCardInfoManager.getInstance().receiveCardInfoPush(AppBadgeUtil.convertCardInfoIdl(cardInfoPushIdls));
    }
}
