/*
 * Receives message pushes on a named sync channel and republishes them as ChannelMessage events.
 * onReceived acknowledges each batch at once, then posts the whole list to the main thread. There,
 * dispatchMessage drops incomplete entries and passes the rest to AnnotationManager.sendMessage.
 */
package taurus;

import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessagePushModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 应用消息下发通道。
 */
public class MoziMessagePushHandler extends SyncDataHandler<MoziMessagePushModel> {

    private static final String TAG = "MzwaMessagePushHandler";
    private static final String CHANNEL_NAME = "mozi.channel.message";
    private static final int SYNC_CODE = 220000;

    public MoziMessagePushHandler() {
        super(SyncType.SYNC_B, CHANNEL_NAME, SYNC_CODE, MoziMessagePushModel.class);

        TraceUtil.log(TAG, "MzwaMessagePushHandler registered");
    }

    @Override
    public void onReceived(final List<MoziMessagePushModel> messages, SyncAck ack) {

        if (ack != null) {
            // The ack is sent before any processing, so it is confirmed even for empty batches and
            // for messages that are later dropped.
            ack.success();
        }

        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Dispatch runs later on the main thread, after onReceived has returned.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for(MoziMessagePushModel msg : messages){
                    dispatchMessage(msg);
                }
            }
        });
    }

    private void dispatchMessage(MoziMessagePushModel msg) {
        // Messages without a channel id or a push type are skipped without any log.
        if(msg == null || msg.channelId == null || msg.pushType == null) {
            return;
        }

        // A null body is passed on as an empty string.
        final String body = msg.body == null ? "" : msg.body;
        final ChannelMessage message = new ChannelMessage(msg.channelId, msg.pushType, body);
        AnnotationManager.INSTANCE.sendMessage(message);
    }
}
