/*
 * Prepares video messages before sending: after checkContent it makes sure the video has a cover
 * picture, records the cover's local path on the message, and then sends, attaching encryption
 * first when the encrypt feature is open. A video whose cover can neither be found nor produced
 * fails with the no-cover text. ensureCoverPicture accepts an existing cover or extracts a frame
 * with extractVideoFrame, falling back to ThumbnailUtils.
 */
package taurus;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 视频消息插件预处理
 */
public class VideoMessagePreSendPlugin extends PreSendPluginBase {
    private static final String TAG = "VideoMessagePreSendPlugin";
    @Override
    public void onPreSend(Message message, UploadListener listener) {
        if (!checkContent(message.messageContent(), listener)) {
            return;
        }

        MessageContent.VideoContent videoContent = (MessageContent.VideoContent)message.messageContent();
        if (!ensureCoverPicture(videoContent)) {
            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.video_has_no_cover_pic));
            return;
        }

        // The cast assumes the SDK's VideoContentImpl class; its coverLocalPath is passed to
        // ImageTool.setVideoCoverLocalPath.
        ImageTool.setVideoCoverLocalPath(message, ((VideoContentImpl)videoContent).getMContent().coverLocalPath);
        XPNInfo xpnInfo = XpnInfoProvider.getXpnInfo(message);
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            // As for text messages, a false result from MessageEncryptHelperV2.a fails the send
            // rather than sending without encryption.
            boolean attachMessageEncryptHeaderResult =  MessageEncryptHelperV2.a(message);
            if (attachMessageEncryptHeaderResult) {
                listener.send(message, xpnInfo, true);
            } else {
                listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_encrypt_fail));
                TaurusLog.logError(TAG, "message encrypt failed!");
            }
        } else {
            listener.send(message, xpnInfo, true);
        }
    }

    /**
     * 规范化视频消息的内容
     * 1. 如果已经设置过视频预览图, 则检测是否已提前准备好
     * 2. 如果未设置预览图, 则尝试进行预览图的抽帧操作
     * 3. 上述两种方式都不成功, 则返回 false
     */
    private boolean ensureCoverPicture(MessageContent.VideoContent videoContent) {
        try {
            // 结果检查
            String picUrl = videoContent.picUrl();
            if (!TextUtils.isEmpty(picUrl) && (MediaIdUtil.isMediaId(picUrl) || UrlChecker.isUrl(picUrl))) {
                // 如果是mediaId或者远程url
                return true;
            }
            File coverFile = null;
            if (!TextUtils.isEmpty(picUrl)) {
                // 判断封面文件是否存在
                coverFile = new File(picUrl);
                // An empty file does not count, so a zero-length cover goes on to frame extraction
                // and the new frame is written to that same path.
                if (coverFile.exists() && coverFile.length() > 0) {
                    return true;
                }
            }
            // A new file is created only when picUrl was empty, named by nanoTime such as
            // 123456789.cover; createNewFile returns false if that name already exists, which
            // fails the check.
            if (coverFile == null) {
                // 获取缓存路径
                File imageDir = CacheDirProvider.getCacheDir(AppContextHolder.get().getContext());
                // 生成封面文件
                coverFile = new File(imageDir, System.nanoTime() + ".cover");
                if (!coverFile.createNewFile()) {
                    TaurusLog.logError(TAG, "checkVideoMessageContent createNewFile failed!");
                    return false;
                }
                picUrl = coverFile.getAbsolutePath();
            }
            // 从视频抽帧
            Bitmap coverBitmap = extractVideoFrame(videoContent.url()); // 抽帧方式1(GOOGLE原始方式)
            if (coverBitmap == null) { // if抽帧失败，换一种方式
                coverBitmap = ThumbnailUtils.createVideoThumbnail(videoContent.url(), MediaStore.Images.Thumbnails.MINI_KIND); // 抽帧方式2(SDK方式)
            }
            if (coverBitmap != null) { // 都没有的话，才返回false
                // The frame is encoded as PNG into memory and passed with picUrl to ImageUtils.a;
                // the content's picUrl is updated only when that returns true.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (coverBitmap != null) {
                    coverBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, baos);
                }
                if (ImageUtils.a(picUrl, baos)) {
                    videoContent.setPicUrl(picUrl);
                    return true;
                } else {
                    TaurusLog.logError(TAG, "checkVideoMessageContent writeBitmap failed!");
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Any exception, including an IOException from createNewFile, ends as false, so
            // onPreSend reports the missing cover.
            TaurusLog.logError(TAG, "checkVideoMessageContent failed with exception:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns the sync frame closest to time 0, or null when the source cannot be read; release
     * runs in finally so the retriever is freed on both paths, and its own exceptions are only
     * logged.
     */
    public Bitmap extractVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            TaurusLog.logErrorWithThrowable(TAG, "getVideoFrame exception:" + e.getMessage(), e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                TaurusLog.logErrorWithThrowable(TAG, "getVideoFrame exception:" + e.getMessage(), e);
            }
        }
        return bitmap;
    }
}
