/*
 * Receives pushed notice lists on the "biz/n" topic, acknowledges them, and forwards each notice
 * as a SyncPayload to CallbackRegistry listeners. onReceived only delegates to handleNoticeList,
 * which does all the work.
 */
package com.alibaba.wukong.auth;

import android.util.Log;

import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;

import taurus.AckHelper;
import taurus.SyncPayload;

public class NoticeListPushHandler extends ReceiverMessageHandler<NoticeListModel> {

    public NoticeListPushHandler() {
        super("biz/n", NoticeListModel.class);
    }

    @Override
    public void onReceived(NoticeListModel model, a_2 ack) {
        handleNoticeList(model, ack);
    }

    public void handleNoticeList(NoticeListModel model, a_2 ack) {
        Log.v("CustomPushHandler", "receive NoticeListModel");
        // An invalid model is only logged and is not acknowledged; the ack is sent only when there
        // is a notice list to convert.
        if (model == null || model.noticeModels == null) {
            Log.w("CustomPushHandler", "received model is invalid");
        } else {
            AckHelper.ackDefault(ack);

            ArrayList<SyncPayload> syncBlocks = new ArrayList<SyncPayload>();
            // Each notice maps to one payload, keeping its type, content and list order; an empty
            // list still notifies listeners, with an empty payload list.
            for (NoticeModel noticeModel : model.noticeModels) {
                SyncPayload syncBlock = new SyncPayload();
                syncBlock.type = noticeModel.type;
                syncBlock.data = noticeModel.content;
                syncBlocks.add(syncBlock);
            }
            CallbackRegistry.notifyListeners(syncBlocks);
        }

    }

}
