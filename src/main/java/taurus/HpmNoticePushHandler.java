/*
 * Receives pushed notice lists and forwards each entry, decoded into an HpmPushModel, to
 * receiveHpmNotify on the LightAppRuntimeReverseInterface implementation. All work happens
 * synchronously within handleHpmNotices, and a null list or entry list reports failed on the
 * callback instead of success.
 */
package taurus;

import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/* 大微应用Notice处理类 */
public class HpmNoticePushHandler extends ReceiverMessageHandler {
    @Override
    public void onReceived(Object object, ReceiverMessageHandler.a_2 resultCallback) {
        handleHpmNotices((NoticeListModel)object, resultCallback);
    }


    public HpmNoticePushHandler(String topic) {
        super(topic, NoticeListModel.class);
    }


    // 处理 HPM 趣应用通知列表，NoticeListModel 里面是一个 noticeModel 列表
    public void handleHpmNotices(final NoticeListModel noticeListModel, ReceiverMessageHandler.a_2 callback) {

        if(noticeListModel == null || noticeListModel.noticeModels == null) {
            // 返回推送结果
            callback.failed("");
            return;
        }

        for(NoticeModel noticeModel : noticeListModel.noticeModels) {
            if (noticeModel == null) {
                continue;
            }

            // Entries are forwarded whatever their type; the decoded result is cast and passed on
            // without a null check.
            HpmPushModel hpmModel = (HpmPushModel)ModelDeserializer.decode(HpmPushModel.class, noticeModel.content);

            LightAppRuntimeReverseInterface hpmInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
            hpmInterface.receiveHpmNotify(hpmModel);
        }
        // Success is reported once after the loop, even when some entries were skipped as null.
        callback.success();
    }
}
