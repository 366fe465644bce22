/*
 * Classifies images in two ways: by the suffix of a file name or URL, and by the header bytes of a
 * stream or buffer. getExtension first tries the raw string through parseExtension. If that fails,
 * it tries the path part of the string parsed as a Uri, so a query or fragment after the suffix
 * does not hide it; isDisplayable builds on that result. Each getImageType call makes its own
 * header parser (Glide's DefaultImageHeaderParser) and maps Glide's ImageHeaderParser.ImageType one-to-one onto the app's
 * ImageType. It consults BmpDetector only when the reader reports UNKNOWN, and no state is kept
 * between calls.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.data.ImageType;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageFormatUtils {
    /**
     * The suffix constants double as the canonical values that parseExtension returns; aliases
     * collapse onto one of them (.jpeg to .jpg, .tiff to .tif, .heic to .heif).
     */
    public static final String PNG_SUFFIX = ".png";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String JPEG_SUFFIX = ".jpeg";
    public static final String WEBP_SUFFIX = ".webp";
    public static final String GIF_SUFFIX = ".gif";
    public static final String HEIC_SUFFIX = ".heic";
    public static final String HEIF_SUFFIX = ".heif";
    public static final String BMP_SUFFIX = ".bmp";
    public static final String TIF_SUFFIX = ".tif";
    public static final String TIFF_SUFFIX = ".tiff";

    public ImageFormatUtils() {
    }

    /**
     * 获取文件后缀名
     */
    public static String getExtension(String filePath) {
        // Null or empty input yields null, never an empty string.
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        String result = parseExtension(filePath);
        if(!TextUtils.isEmpty(result)) {
            return result;
        }

        Uri uri = null;
        try {

            uri = Uri.parse(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri != null) {
            // The value comes from getPath, which excludes the query and the fragment, whatever
            // the variable is called.
            String scheme = uri.getPath();
            result = parseExtension(scheme);
        }
        return result;
    }

    private static String parseExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Lower-casing makes every suffix test case-insensitive; the first branch that matches
        // decides the result.
        path = path.toLowerCase();
        if (path.endsWith(PNG_SUFFIX)) {
            return PNG_SUFFIX;
        }
        if (path.endsWith(JPG_SUFFIX) || path.endsWith(JPEG_SUFFIX)) {
            return JPG_SUFFIX;
        }
        if (path.endsWith(WEBP_SUFFIX)) {
            return WEBP_SUFFIX;
        }
        if (path.endsWith(GIF_SUFFIX)) {
            return GIF_SUFFIX;
        }
        if (path.endsWith(BMP_SUFFIX)) {
            return BMP_SUFFIX;
        }
        if (path.endsWith(TIF_SUFFIX) || path.endsWith(TIFF_SUFFIX)) {
            return TIF_SUFFIX;
        }
        if (path.endsWith(HEIC_SUFFIX) || path.endsWith(HEIF_SUFFIX)) {
            // Both HEIC and HEIF files are reported as .heif.
            return HEIF_SUFFIX;
        }
        // Unrecognised suffixes give null, which isDisplayable treats as displayable.
        return null;
    }

    /**
     * 是否可在移动端显示，无法识别后缀时也视为可显示，tif和bmp除外
     */
    public static boolean isDisplayable(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return false;
        }

        String extension = getExtension(filePath);
        // A missing or unknown suffix counts as displayable; only .tif/.tiff and .bmp are
        // rejected. For example, "scan.TIFF" maps to ".tif" and gives false, while "photo" with no
        // suffix gives true.
        return TextUtils.isEmpty(extension) || (!TIF_SUFFIX.equals(extension) && !BMP_SUFFIX.equals(extension));
    }

    public ImageType getImageType(InputStream is) {
        // A fresh reader per call, so no parsing state is shared between calls.
        DefaultImageHeaderParser reader = new DefaultImageHeaderParser();
        try {
            ImageType imageType = ImageType.UNKNOWN;
            ImageHeaderParser.ImageType type = reader.getType(is);
            switch (type) {
                case JPEG:
                    imageType = ImageType.JPEG;
                    break;
                case PNG:
                    imageType = ImageType.PNG;
                    break;
                case PNG_A:
                    imageType = ImageType.PNG_A;
                    break;
                case GIF:
                    imageType = ImageType.GIF;
                    break;
                case RAW:
                    imageType = ImageType.RAW;
                    break;
                case WEBP:
                    imageType = ImageType.WEBP;
                    break;
                case WEBP_A:
                    imageType = ImageType.WEBP_A;
                    break;
                case UNKNOWN:
                    // This is reached only when the header reader could not identify the data;
                    // BmpDetector gets the same stream as a last check, and a negative answer
                    // leaves UNKNOWN.
                    boolean isBmp = BmpDetector.isBmp(is);
                    if (isBmp) {
                        imageType = ImageType.BMP;
                    }
                    break;
            }
            return imageType;
        } catch (IOException e) {
            // Read failures are reported as UNKNOWN instead of being propagated.
            return ImageType.UNKNOWN;
        }
    }

    /**
     * Uses the same mapping and BMP fallback as the stream overload, but reads from a ByteBuffer.
     */
    public ImageType getImageType(ByteBuffer buffer) {
        DefaultImageHeaderParser reader = new DefaultImageHeaderParser();
        try {
            ImageType imageType = ImageType.UNKNOWN;
            ImageHeaderParser.ImageType type = reader.getType(buffer);
            switch (type) {
                case JPEG:
                    imageType = ImageType.JPEG;
                    break;
                case PNG:
                    imageType = ImageType.PNG;
                    break;
                case PNG_A:
                    imageType = ImageType.PNG_A;
                    break;
                case GIF:
                    imageType = ImageType.GIF;
                    break;
                case RAW:
                    imageType = ImageType.RAW;
                    break;
                case WEBP:
                    imageType = ImageType.WEBP;
                    break;
                case WEBP_A:
                    imageType = ImageType.WEBP_A;
                    break;
                case UNKNOWN:
                    boolean isBmp = BmpDetector.isBmp(buffer);
                    if (isBmp) {
                        imageType = ImageType.BMP;
                    }
                    break;
            }
            return imageType;
        } catch (IOException e) {
            return ImageType.UNKNOWN;
        }
    }

}
