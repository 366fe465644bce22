/*
 * The IM module's ShareSender: shares a file, folder, image or link into IM chats. Each share
 * becomes the ShareItem of its kind and goes through the IM share flow (MessageShareBuilder: pick
 * the chats, confirm, send). As the flow reports to a ResultView (see ShareMessageHandler's link
 * callback), onLoading means the share went out (success true), onComplete that the flow ended
 * without it, such as a cancelled pick (success false), and onError an error. Videos, audio and
 * plain text have no share item in the IM module and are refused with an error. send sends one
 * message to each conversation id of a list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.base.model.share.AudioModel;
import com.alibaba.taurus.im.base.model.share.EncryptFileModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.LinkModel;
import com.alibaba.taurus.im.base.model.share.VideoModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareSenderImpl implements ShareSender {

    private static final String ERROR_NOT_READY = "3";
    private static final String ERROR_NOT_SUPPORTED = "4";

    @Override
    public void shareFile(Activity activity, FileModel fileModel, ResultCallback<Boolean> callback) {
        share(new FileShareItem(fileModel), callback);
    }

    @Override
    public void shareEncryptFile(Activity activity, EncryptFileModel encryptFileModel, ResultCallback<Boolean> callback) {
        share(new FileShareItem(encryptFileModel), callback);
    }

    @Override
    public void shareImage(Activity activity, ImageModel imageModel, ResultCallback<Boolean> callback) {
        share(new ImageShareItem2(imageModel), callback);
    }

    @Override
    public void shareVideo(Activity activity, VideoModel videoModel, ResultCallback<Boolean> callback) {
        refuse(callback, "video");
    }

    @Override
    public void shareAudio(Activity activity, AudioModel audioModel, ResultCallback<Boolean> callback) {
        refuse(callback, "audio");
    }

    @Override
    public void shareFolder(Activity activity, FolderModel folderModel, ResultCallback<Boolean> callback) {
        share(new FolderShareItem(folderModel), callback);
    }

    @Override
    public void shareLink(Activity activity, LinkModel linkModel, ResultCallback<Boolean> callback) {
        share(new LinkShareItem(linkModel), callback);
    }

    @Override
    public void shareLinkCard(Activity activity, LinkModel message, ResultCallback<Boolean> callback) {
        share(new LinkShareItem(message), callback);
    }

    @Override
    public void shareText(Activity activity, String text, ResultCallback<Boolean> callback) {
        refuse(callback, "text");
    }

    @Override
    public void shareTextCard(Activity activity, String text, ResultCallback<Boolean> callback) {
        refuse(callback, "text card");
    }

    @Override
    public void send(List<String> tids, final Message message, final SendResultListener listener) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (tids == null || tids.isEmpty() || message == null || service == null) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        final AtomicInteger left = new AtomicInteger(tids.size());
        final AtomicBoolean allSuccess = new AtomicBoolean(true);
        for (String tid : tids) {
            service.getConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    message.sendTo(conversation, null, new Callback<Message>() {
                        @Override
                        public void onSuccess(Message result) {
                            done(true, null);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            done(false, reason);
                        }

                        @Override
                        public void onProgress(Message data, int progress) {
                        }
                    });
                }

                @Override
                public void onException(String code, String reason) {
                    done(false, reason);
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                }

                private void done(boolean success, String reason) {
                    if (!success) {
                        allSuccess.set(false);
                        if (listener != null) {
                            listener.onFailure(reason);
                        }
                    }
                    if (left.decrementAndGet() == 0 && listener != null) {
                        listener.onFinish(allSuccess.get());
                    }
                }
            }, tid);
        }
    }

    private void share(ShareItem item, final ResultCallback<Boolean> callback) {
        MessageShareBuilder builder = ServiceLocator.get(MessageShareBuilder.class);
        if (builder == null) {
            if (callback != null) {
                callback.onError(new ApiError(ERROR_NOT_READY, "im share service is not ready"));
            }
            return;
        }
        final AtomicBoolean reported = new AtomicBoolean(false);
        builder.share(item, new ResultView() {
            @Override
            public void onLoading() {
                if (callback != null && reported.compareAndSet(false, true)) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (callback != null && reported.compareAndSet(false, true)) {
                    callback.onError(new ApiError(code, msg));
                }
            }

            @Override
            public void onComplete() {
                if (callback != null && reported.compareAndSet(false, true)) {
                    callback.onSuccess(false);
                }
            }
        });
    }

    private void refuse(ResultCallback<Boolean> callback, String kind) {
        if (callback != null) {
            callback.onError(new ApiError(ERROR_NOT_SUPPORTED, "sharing " + kind + " to IM is not supported"));
        }
    }
}
