/*
 * Receives the OA notification pushes on its "biz/" topic as a notice list, like the other notice topics
 * (OACheckInPushHandler, HpmNoticePushHandler). What a OA notification notice carries and what it sets off is
 * not in the tree (no model or consumer exists), so each push is traced and acknowledged; a missing
 * list is answered as failed.
 */
package com.alibaba.lightapp.runtime.push;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class OANotifyPushHandler extends ReceiverMessageHandler<NoticeListModel> {

    private static final String TAG = "OANotifyPushHandler";

    public OANotifyPushHandler(String topic) {
        super(topic, NoticeListModel.class);
    }

    @Override
    public void onReceived(NoticeListModel model, ReceiverMessageHandler.a_2 ack) {
        if (model == null || model.noticeModels == null) {
            ack.failed("");
            return;
        }
        RuntimeTrace.trace("push", getTopic(), TAG, "notices: " + model.noticeModels.size());
        ack.success();
    }
}
