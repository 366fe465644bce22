/*
 * Uploads a message's image over QUIC and writes the returned URL and auth URL into the message's
 * media content. upload validates its input and hands the request to QuicNative; success or
 * failure then switches UploaderSelectorHandler between QUIC and the normal protocol. On failure
 * the listener is notified, the message goes to DecryptTask.decrypt and an UploadStatistics report
 * is sent. uploadMedia and exec do nothing.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.laiwang.photokit.compress.CompressEventType;
import com.alibaba.wukong.im.MediaUploader;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;
import com.dingtalk.quic.QuicNative;
import com.dingtalk.quic.UploaderSelectorHandler;

import java.util.HashMap;

/**
 * quic协议图片上传
 */

public class QuicImageUploader extends BaseUploadListener implements MediaUploader {
    private static final String LOG_TAG = "QuicImageUploader";
    private static final String CHANNEL_TYPE = "QUIC";
    private static final int ERROR_CODE = 601;

    /**
     * Registers with the base listener for the COMPLETED compress event, then adds FAIL as a
     * second event type to listen for.
     */
    public QuicImageUploader() {
        super(CompressEventType.COMPLETED);
        addListenType(CompressEventType.FAIL);
    }

    @Override
    public void uploadMedia(Uploader.UploadParams params, final Uploader.UploadListener<UploadResult2> uploadListener) {
        //should do nothing
    }

    @Override
    public void upload(Uploader.UploadParams param, final Uploader.UploadListener<MessageContent> listener) {
        // A null param, a null message, an empty path or a message without content returns
        // silently, so the listener is never called in those cases.
        if (param == null) {
            return;
        }
        final String filePath = param.getFilePath();
        final Message message = param.getMessage();
        if (message == null || TextUtils.isEmpty(filePath) || message.messageContent() == null) {
            return;
        }
        try {
            QuicNative uploader = new QuicNative();
            QuicNative.UploadParams2 uploadParam = uploader.new UploadParams2();
            uploadParam.bizType = "IM";
            uploadParam.fileName = filePath;
            uploadParam.filePath = filePath;
            long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
            String tag = String.format("%d@dingding", uid);
            uploadParam.contentType = tag;
            uploader.upload(uploadParam, new QuicNative.UploadCallback() {
                @Override
                public void onSuccess(String url, String authUrl) {
                    Logger3.log("im", LOG_TAG, "quic suc");
                    MessageContent.MediaContent content = (MessageContent.MediaContent) message.messageContent();
                    content.setAuthUrl(authUrl);
                    content.setUrl(url);
                    // The listener receives the same content object that now carries both URLs,
                    // and only afterwards is QUIC marked as the protocol to use.
                    listener.onSuccess(content);
                    UploaderSelectorHandler.getInstance().useQuicProtocol();
                }

                @Override
                public void onProgress(long written, long total) {
                }

                @Override
                public void onFailure(long code, String msg) {
                    // The listener is told of the failure first, with a fixed code and text,
                    // before the protocol is switched back and the failure is reported.
                    listener.onException("-10000", "QUIC_UPLOAD_FAILED");
                    Logger4.log(LOG_TAG, new Object[]{"quic err,retry by lwp, code:", code, ", reason:", msg});
                    fallBackToNormalProtocol(message);

                    // The report carries the QUIC channel, the fixed error code and a message
                    // built from the native values; for example, code 5 and msg timeout give "err
                    // 5, msg timeout".
                    UploadStatistics uploadStatistics = new UploadStatistics();
                    uploadStatistics.extras = new HashMap<>();
                    uploadStatistics.channel = CHANNEL_TYPE;
                    uploadStatistics.errorCode = ERROR_CODE;
                    uploadStatistics.errorMessage = String.format("err %d, msg %s", code, msg);
                    ImLightAppBridge.getInstance().report(uploadStatistics);
                }
            });

        } catch (Throwable e) {
            // Any Throwable from creating or calling QuicNative is logged, the listener is
            // notified and the message falls back to the normal protocol.
            Logger3.log("im", LOG_TAG, "quic load err");
            listener.onException("-10000", "QUIC_UPLOAD_FAILED");
            fallBackToNormalProtocol(message);
        }
    }

    /**
     * Switches uploads back to the normal protocol and hands the message to DecryptTask.decrypt.
     */
    private static void fallBackToNormalProtocol(Message message) {
        UploaderSelectorHandler.getInstance().useNormalProtocol();
        DecryptTask decoder = new DecryptTask(message.conversation());
        decoder.decrypt(message, false);
    }

    @Override
    public void exec(UploadEvent event) {
        //should do nothing
    }
}
