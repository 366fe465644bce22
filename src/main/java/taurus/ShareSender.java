/*
 * Declares one sharing method per content type: file, encrypted file, image, video, audio, folder,
 * link and text. Every method takes the calling Activity, the content model and a
 * ResultCallback<Boolean> that reports the outcome. The link, text and text-card variants are
 * marked deprecated. send is the custom sender of a share handler: one message to a list of ids.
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
import com.alibaba.wukong.im.Message;

import java.util.List;

public interface ShareSender {


    void shareFile(Activity activity, FileModel fileModel, ResultCallback<Boolean> callback);

    void shareEncryptFile(Activity activity, EncryptFileModel encryptFileModel, ResultCallback<Boolean> callback);

    void shareImage(Activity activity, ImageModel imageModel, ResultCallback<Boolean> callback);

    void shareVideo(Activity activity, VideoModel videoModel, ResultCallback<Boolean> callback);

    void shareAudio(Activity activity, AudioModel audioModel, ResultCallback<Boolean> callback);

    void shareFolder(Activity activity, FolderModel folderModel, ResultCallback<Boolean> callback);

    @Deprecated
    void shareLink(Activity activity, LinkModel linkModel, ResultCallback<Boolean> callback);

    /**
     * Takes the same LinkModel as the deprecated shareLink, so switching a caller over needs no
     * new model.
     */
    void shareLinkCard(Activity activity, LinkModel message, ResultCallback<Boolean> callback);

    @Deprecated
    void shareText(Activity activity, String text, ResultCallback<Boolean> callback);

    @Deprecated
    void shareTextCard(Activity activity, String text, ResultCallback<Boolean> callback);

    /**
     * shareHandler自定义发送的接口: sends the message to each id in tids and reports the result to
     * listener.
     */
    void send(List<String> tids, Message message, SendResultListener listener);

    interface SendResultListener {
        void onFailure(String content);

        void onFinish(boolean isAllSuccess);
    }
}
