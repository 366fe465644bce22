/*
 * Binds a video message backed by a space file to a preview: a default cover is shown first, then,
 * when the message carries SpaceDo info, the thumbnail is loaded by one of two paths chosen by
 * picture size and the size and duration labels are filled. Clicks record a tracking event and
 * open the video preview for the message's conversation.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.space.SpaceFileBizTypeEnum;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class SpaceVideoPreviewHolder extends BaseVideoPreviewHolder {
    /**
     * Passed unconverted to loadSpaceImage, while bindMessage converts the same 120 to pixels with
     * dpToPx before its size comparison.
     */
    private static final int PIC_SIZE_LIMIT = 120;

    private ImageMagician imageMagician;

    public SpaceVideoPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void bindMessage(Message message) {
        coverView.setVisibility(View.VISIBLE);
        // Nothing in this class hides the cover again, so it stays visible for messages without
        // SpaceDo info.
        coverView.setImageResource(FeatureSwitch2.getDefaultCover());
        imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        if (message.messageContent() != null) {
            Object tag = DingMessageHelper.getSpaceInfo(message);
            // Any tag that is not a SpaceDo leaves the thumbnail and labels untouched.
            if (tag instanceof SpaceDo) {
                SpaceDo space = (SpaceDo)tag;
                SpaceInfoBinder.bind(space, message);
                ChatMsgImageCalculator.b builder = FeatureSwitch2.buildCalculator(space);
                String url = FeatureSwitch2.getCoverUrl(space);
                int limitPx = BackgroundTaskFactory.dpToPx(activity, 120.0F);
                // Small covers are loaded from the space file, larger ones through the message.
                boolean isSmallPicture = space.picHeight < limitPx || space.picWidth < limitPx;
                // For example, with limitPx at 360, a 1000 by 200 picture counts as small because
                // one side is under the limit.
                if (isSmallPicture) {
                    showSpacePreview(space, url, builder);
                } else {
                    showMessagePreview(message, url, builder);
                }
                sizeView.setText(CacheDirProvider.formatFileSize(space.fileSize));
                durationView.setText(DurationFormatter.format(space.duration));
                ViewStyler.applyStyle(thumbView, maxWidth, maxHeight, 0.7F);
            }
        }
    }

    @Override
    protected void handleClick(Message message) {
        Tracker2.getInstance().ctrlClicked("forward_preview_click_video");
        Conversation conversation = message.conversation();
        FeatureSwitch2.openVideoPreview(activity, message, conversation, SpaceFileBizTypeEnum.FORWARD_VIDEO_PREVIEW);
    }

    private void showSpacePreview(SpaceDo space, String url, ChatMsgImageCalculator.b builder) {
        // Any missing input, including an empty URL or an imageMagician not yet fetched, skips the
        // load.
        if (activity == null || TextUtils.isEmpty(url) || builder == null || thumbView == null || space == null
            || imageMagician == null) {
            return;
        }
        FeatureSwitch2.loadSpaceImage(activity, space, url, builder, thumbView, null, imageMagician, PIC_SIZE_LIMIT);
    }

    private void showMessagePreview(Message message, String url, ChatMsgImageCalculator.b builder) {
        // Passes the message rather than the SpaceDo, with the same URL and builder the space path
        // would use.
        FeatureSwitch2.loadMessageImage(activity, message, thumbView, null, imageMagician, url, builder);
    }
}
