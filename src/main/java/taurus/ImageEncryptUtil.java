/*
 * Decides whether an image or video address points at encrypted media, using three tests in order:
 * encryption query parameters on the address, then the OpenEncryptModule feature switch, then the
 * file extension of the parsed media id. An address with those parameters counts as encrypted even
 * when the feature is off, while any other address counts as plain when it is off. The image and
 * video checks share hasEncryptionParams and differ only in which extension list they apply.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.selrovel.protocol.media.MediaId;

public class ImageEncryptUtil {

    private static final String TAG = "EncryptImageUtil";

    /**
     * 判断是否是加密后的图片地址，不认识的文件类型也算作是加密图片
     */
    public static boolean isEncryptedImageUrl(String photoUrl) {
        try {
            if (hasEncryptionParams(photoUrl)) return true;
            if (!OpenEncryptModule.getInstance().isFeatureOpen()) return false;
            MediaId mediaId = MediaIdUtil.parse2MediaIdObject(MediaIdUtil.inspectFinalUrl(photoUrl));
            return isNonStandardImage(mediaId);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "inspectFinalUrl parse2MediaIdObject:", e);
            // An address that cannot be parsed is treated as encrypted rather than plain.
            return true;
        }
    }

    /**
     * 判断是否是加密后的视频地址，不认识的文件类型也算作是加密视频
     */
    public static boolean isEncryptedVideoUrl(String videoUrl) {
        try {
            if (hasEncryptionParams(videoUrl)) return true;
            if (!OpenEncryptModule.getInstance().isFeatureOpen()) return false;
            MediaId mediaId = MediaIdUtil.parse2MediaIdObject(MediaIdUtil.inspectFinalUrl(videoUrl));
            return isNonStandardVideo(mediaId);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "inspectFinalUrl parse2MediaIdObject:", e);
            return true;
        }
    }

    /**
     * 判断是否是非标准图片类型
     */
    public static boolean isNonStandardImage(MediaId mediaId) {
        if (!OpenEncryptModule.getInstance().isFeatureOpen()) return false;
        if (mediaId != null) {
            String extType = mediaId.getExtType();
            // Matching is exact and case-sensitive, so "JPG" or a null extension counts as
            // non-standard, while a null mediaId falls through to false.
            if (!TextUtils.equals(extType, "jpg") && !TextUtils.equals(extType, "jpeg")
                    && !TextUtils.equals(extType, "png") && !TextUtils.equals(extType, "gif")
                    && !TextUtils.equals(extType, "bmp") && !TextUtils.equals(extType, "webp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是非标准视频
     */
    public static boolean isNonStandardVideo(MediaId mediaId) {
        if (!OpenEncryptModule.getInstance().isFeatureOpen()) return false;
        if (mediaId != null) {
            String extType = mediaId.getExtType();
            if (!TextUtils.equals(extType, "mp4") && !TextUtils.equals(extType, "avi")
                    && !TextUtils.equals(extType, "rmvb") && !TextUtils.equals(extType, "rm")
                    && !TextUtils.equals(extType, "mpg") && !TextUtils.equals(extType, "wmv")
                    && !TextUtils.equals(extType, "mkv") && !TextUtils.equals(extType, "vob")
                    && !TextUtils.equals(extType, "wmv")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasEncryptionParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // On an opaque (non-hierarchical) URI, getQueryParameter throws
        // UnsupportedOperationException; both public URL checks catch it and report the address as
        // encrypted.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("encryptionMetas") != null
                || uri.getQueryParameter("cwk") != null;
    }
}
