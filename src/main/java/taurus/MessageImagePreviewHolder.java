/*
 * Binds an image message to a preview thumbnail and passes clicks on to openPreview. bindMessage
 * fetches the IMAGE artifact and fills one ChatMsgImageCalculator.b request step by step:
 * orientation, auth params, encryption metadata, original-image limits and third-party emotion
 * size. It then works out the URI the image is loaded from and hands the request and URI to
 * ChatMsgImageCalculator.a. When the message has content, the hint, badge and load callback are
 * reset first and set again from this message, so an earlier bind does not carry over. For
 * original images a load callback is attached that clears itself after one outcome and shows the
 * hint on failure.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageLoadCallable;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

public class MessageImagePreviewHolder extends BasePreviewHolder {
    private static final String TAG = "MsgImagePreviewHolder";

    /**
     * Fetched again on every bindMessage and passed to the image load call; null until the first
     * bind.
     */
    private ImageMagician imageMagician;

    public MessageImagePreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void handleClick(Message message) {
        openPreview(message);
    }

    @Override
    protected void bindMessage(Message message) {
        // Looked up before the content check, so the field is set even when the bind returns
        // early.
        imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        // With no content only the drawable is cleared; the method returns before the hint, badge
        // and callback resets below.
        if (message.messageContent() == null) {
            imageView.setImageDrawable(null);
            return;
        }
        hintView.setVisibility(View.GONE);
        // Removes any callback left by an earlier original-image bind; it is attached again
        // further down only when this message is an original image.
        clearDrawableCallback();
        badgeView.setVisibility(View.GONE);

        // Computed once and reused for the e flag, the size fill-in, the artifact entry and the
        // argument to d for originals.
        boolean enableEncryptFeature = EncryptHelper.INSTANCE.isEncrypted(message);
        PhotoObject photoObject = OaMessageUtils.getPhotoObject(message);

        // The builder is only read when it reaches ChatMsgImageCalculator.a at the end; these are
        // starting values, and later branches replace some of them (c(true) may become c(false),
        // c(0) may become c(2)).
        ChatMsgImageCalculator.b requestImageBuilder = ChatMsgImageCalculator.b.a();
        requestImageBuilder.b(photoObject.orientation);
        requestImageBuilder.b(false);
        requestImageBuilder.c(0);
        requestImageBuilder.c(true);
        requestImageBuilder.e(enableEncryptFeature);

        // Non-image content leaves the hint and badge hidden, loads nothing and drops the builder
        // set up above.
        if (!(message.messageContent() instanceof MessageContent.ImageContent)) {
            return;
        }
        MessageContent.ImageContent imageContent = (MessageContent.ImageContent)message.messageContent();
        // Auth params are keyed by the message and carry the image's auth code and the message
        // extension.
        MessageUtils.applyAuthParams(requestImageBuilder, AuthParamsBuilder.build("IM", AuthParamsBuilder.buildKey(message),
            imageContent.getAuthCode(), message.extension()));

        // mediaId is parsed here, before originUri may be swapped for an emotion URL, so the
        // original-image size check uses the unreplaced URI.
        String originUri = ImageUrlResolver.resolve(imageContent, message, false);
        MediaId mediaId = MediaIdUtil.parseMediaId(MediaIdUtil.toMediaIdUri(originUri));

        // Encrypted messages get the size fields filled in and an artifact entry in map l, with
        // the map created first when it is absent.
        if (enableEncryptFeature) {
            applyImageSize(message, requestImageBuilder, imageContent);
            if (requestImageBuilder.l == null) {
                requestImageBuilder.l = new HashMap();
            }
            requestImageBuilder.l.put("artifact", "ENCRYPT_ARTIFACT");
        }
        Map extraInfo = EncryptMetaFactory.createMeta(message, imageContent.getAuthCode(), message.extension());
        // l and m each receive their own copy of the meta, so a later change to one map does not
        // reach the other or the factory's map.
        if (extraInfo != null) {
            if (requestImageBuilder.l == null) {
                requestImageBuilder.l = new HashMap();
            }
            requestImageBuilder.l.putAll(extraInfo);
            requestImageBuilder.m = new HashMap(extraInfo);
        }

        // For originals the hint shows when picSize exceeds the configured max or the media id
        // reports a side over 500. For example, a 400 by 300 media id under the size limit goes to
        // the else branch, hides the hint and sets c(2); a null mediaId under the limit does the
        // same.
        boolean isOriginal = ImageUrlResolver.isOriginalImage(message);
        if (isOriginal) {
            requestImageBuilder.c(false);
            requestImageBuilder.d(!enableEncryptFeature);
            if (photoObject.picSize > ImageSizeConfig.getMaxPicSize()) {
                hintView.setVisibility(View.VISIBLE);
            } else if (mediaId != null && (mediaId.getWidth() > 500 || mediaId.getHeight() > 500)) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
                requestImageBuilder.c(2);
            }
            requestImageBuilder.f(ImageSizeConfig.getMaxWidth());
            requestImageBuilder.g(ImageSizeConfig.getMaxHeight());
            imageView.setTag(R.id.current_image_max_pic_size, Long.valueOf(ImageSizeConfig.getMaxPicSize()));
            imageView.setBackgroundDrawable(null);
        } else {
            hintView.setVisibility(View.GONE);
            // True only when the extension exists and holds an e_id entry; only then is c(false)
            // applied.
            if (!(photoObject.extension == null || photoObject.extension.get("e_id") == null)) {
                requestImageBuilder.c(false);
            }
            ImageUtils.a(activity, imageView);
        }

        // The emotion size is used only when the status is not SENT, is_3rd_emotion is "1" and
        // both size keys exist. Values that fail to parse become 0 and skip the block: a width of
        // "abc" gives 0, so nothing is applied.
        if (message.status() != Message.MessageStatus.SENT
            && imageContent.getExtension() != null
            && "1".equals(imageContent.getExtension().get("is_3rd_emotion"))
            && imageContent.getExtension().containsKey("3rd_emotion_width")
            && imageContent.getExtension().containsKey("3rd_emotion_height")) {
            int saveWidth = LongParser.parseIntOrDefault((String)imageContent.getExtension().get("3rd_emotion_width"), 0);
            int saveHeight = LongParser.parseIntOrDefault((String)imageContent.getExtension().get("3rd_emotion_height"), 0);
            if (saveWidth > 0 && saveHeight > 0) {
                requestImageBuilder.g = saveWidth;
                requestImageBuilder.a(saveHeight);
                requestImageBuilder.a(false);
            }
        }

        // finalUri serves only as the lookup key for emotion URLs; the image itself is loaded from
        // originUri.
        String finalUri;
        if (!MediaIdManager.isMediaIdUri(originUri)) {
            // If conversion throws, the error is logged and the lookup uses the raw URI instead.
            try {
                finalUri = MediaIdUtil.toMediaIdUri(originUri);
            } catch (Exception e) {
                Logger4.log(TAG, "parse2MediaId error, ", e.getMessage());
                finalUri = originUri;
            }
        } else {
            finalUri = originUri;
        }
        // EmotionParser.c is tried first, and the cache only when it returns empty; a non-empty
        // result from either replaces originUri for both loading and size reading.
        String emotionUri = EmotionParser.c(finalUri);
        if (TextUtils.isEmpty(emotionUri)) {
            emotionUri = EmotionUrlCache.getInstance().getUrl(finalUri);
        }
        if (!TextUtils.isEmpty(emotionUri)) {
            originUri = emotionUri;
        }

        // Both sides are re-read through ImageUtils.l only when either one is 0; a null size
        // leaves the zeros in place.
        int width = imageContent.getWidth();
        int height = imageContent.getHeight();
        int orientation;
        if (width == 0 || height == 0) {
            ChatMsgImageCalculator.Size size = ImageUtils.l(originUri);
            if (size != null) {
                orientation = requestImageBuilder.e;
                // These EXIF orientations rotate the image by 90 degrees, so width and height swap.
                if (orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    // For example, a size of 800 wide by 600 high under ROTATE_90 gives width 600
                    // and height 800.
                    width = size.getHeight();
                    height = size.getWidth();
                } else {
                    width = size.getWidth();
                    height = size.getHeight();
                }
            }
        }

        // The result of ImageUtils.a on the final sides decides the badge, but originals never
        // show it whatever that result is.
        boolean isLongImage = ImageUtils.a(width, height);
        if (isOriginal || !isLongImage) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setImageResource(ImageIconProvider.getBadgeResId());
            badgeView.setVisibility(View.VISIBLE);
        }

        // Attached before the load call below so the load's outcome can reach it.
        if (isOriginal) {
            setDrawableCallback();
        }
        // Uses the message id as a string key, and the last argument is the negation of
        // isOriginal.
        ChatMsgImageCalculator.a(activity, imageView, String.valueOf(message.messageId()), originUri, imageMagician, null,
            requestImageBuilder, !isOriginal);
        // With the switch on, the view is bounded by maxWidth and maxHeight with a 0.7 factor;
        // otherwise it gets a fixed 140 dp converted to pixels.
        if (FeatureSwitch3.isEnabledForImagePreview()) {
            ViewStyler.applyStyle(imageView, maxWidth, maxHeight, 0.7F);
        } else {
            ViewStyler.applyStyle(imageView, ActivityUtils.dipToPx(null, 140.0F));
        }
    }

    private void clearDrawableCallback() {
        // Does nothing when the view does not implement ImageLoadCallable.
        if (imageView instanceof ImageLoadCallable) {
            ((ImageLoadCallable)imageView).setDrawableLoadCallback(null);
        }
    }

    private void setDrawableCallback() {
        if (imageView instanceof ImageLoadCallable) {
            ((ImageLoadCallable)imageView).setDrawableLoadCallback(new ImageMagician.DrawableLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    clearDrawableCallback();
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    hintView.setVisibility(View.VISIBLE);
                    clearDrawableCallback();
                }
            });
        }
    }

    /**
     * h takes the content height and g the width. Each falls back on its own, when 0, to the
     * extension key height then image_height, or width then image_width. For example, content
     * height 0, no height key and image_height "720" gives h = 720, and if every source is missing
     * or unparsable the value stays 0.
     */
    private void applyImageSize(Message message, ChatMsgImageCalculator.b builder, MessageContent.ImageContent content) {
        builder.h = content.getHeight();
        builder.g = content.getWidth();

        if (builder.h == 0) {
            builder.h = LongParser.parseIntOrDefault(message.extension("height"), 0);
            if (builder.h == 0) {
                builder.h = LongParser.parseIntOrDefault(message.extension("image_height"), 0);
            }
        }
        if (builder.g == 0) {
            builder.g = LongParser.parseIntOrDefault(message.extension("width"), 0);
            if (builder.g == 0) {
                builder.g = LongParser.parseIntOrDefault(message.extension("image_width"), 0);
            }
        }
    }
}
