/*
 * Binds a common video message to a thumbnail with size and duration labels, and launches the
 * player for its video URL on click. bindMessage builds a VideoInfo with the FIXED_URL style and
 * keeps it in a field. handleClick reads the video URL from that field, and does nothing while no
 * bind has produced a VideoInfo.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class VideoPreviewHolder extends BaseVideoPreviewHolder {
    private static final String TAG = "MsgVideoPreviewHolder";

    /**
     * Null until a bind with CommonVideoContent yields a VideoInfo; replaced on every such bind.
     */
    private VideoInfoFactory.VideoInfo videoInfo;

    public VideoPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void bindMessage(Message message) {
        ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.CommonVideoContent) {
            MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent)content;
            videoInfo = VideoInfoFactory.create(videoContent, message, ImageStyle.FIXED_URL);
            if (videoInfo == null) {
                Logger4.log(TAG, "mVideoInfo == null");
                return;
            }
            boolean enableEncryptFeature = EncryptHelper.INSTANCE.isEncrypted(message);
            int pictureWidth;
            // Encrypted messages take the video's own width and height, others take the picture
            // size. Either way a value of 0 or less falls back to the video size: picWidth 0 with
            // width 640 gives 640.
            if (enableEncryptFeature) {
                pictureWidth = videoContent.getWidth();
            } else {
                pictureWidth = videoContent.getPicWidth();
            }
            if (pictureWidth <= 0) {
                pictureWidth = videoContent.getWidth();
            }
            int pictureHeight;
            if (enableEncryptFeature) {
                pictureHeight = videoContent.getHeight();
            } else {
                pictureHeight = videoContent.getPicHeight();
            }
            if (pictureHeight <= 0) {
                pictureHeight = videoContent.getHeight();
            }
            ViewSizer.setSize(thumbView, pictureWidth, pictureHeight);
            // Without the IMAGE artifact the thumbnail is still sized and labelled, but no image
            // is loaded.
            if (imageMagician != null) {
                imageMagician.setImageDrawable(thumbView, videoInfo.imageUrl, null, 0, true, false,
                    videoInfo.imageStyle);
            }
            sizeView.setText(CacheDirProvider.formatFileSize(videoInfo.fileSize));
            durationView.setText(DurationFormatter.format(videoInfo.duration));
            ViewStyler.applyStyle(thumbView, maxWidth, maxHeight, 0.7F);
        }
    }

    @Override
    protected void handleClick(Message message) {
        Tracker2.getInstance().ctrlClicked("forward_preview_click_video");
        if (videoInfo == null) {
            Logger4.log(TAG, "mVideoInfo == null");
            return;
        }
        // Uses the videoInfo from the latest successful bind, not one built from the message
        // passed in here.
        VideoLauncher.launch(activity, message, videoInfo.videoUrl, VideoPlayerBizTypeEnum.FORWARD_PREVIEW);
    }
}
