/*
 * Receives the attendance check-in notices on its "biz/" topic as a notice list, like the other
 * notice topics (HpmNoticePushHandler on "biz/hpm"): each notice's content is decoded into an
 * OACheckInPushModel (one plan: corp, duty type, check-in window and alert time) and handed to the
 * quick check-in reminders. A missing list is answered as failed, otherwise the push is
 * acknowledged once after the loop.
 */
package com.alibaba.lightapp.runtime.push;

import com.alibaba.lightapp.runtime.fastcheckin.core.FCRemindManager;
import com.alibaba.lightapp.runtime.idl.model.OACheckInPushModel;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import taurus.ModelDeserializer;

public class OACheckInPushHandler extends ReceiverMessageHandler<NoticeListModel> {

    public OACheckInPushHandler(String topic) {
        super(topic, NoticeListModel.class);
    }

    @Override
    public void onReceived(NoticeListModel model, ReceiverMessageHandler.a_2 ack) {
        if (model == null || model.noticeModels == null) {
            ack.failed("");
            return;
        }
        for (NoticeModel noticeModel : model.noticeModels) {
            if (noticeModel == null) {
                continue;
            }
            Object checkIn = ModelDeserializer.decode(OACheckInPushModel.class, noticeModel.content);
            if (checkIn instanceof OACheckInPushModel) {
                FCRemindManager.INSTANCE.onCheckInPush((OACheckInPushModel) checkIn);
            }
        }
        ack.success();
    }
}
