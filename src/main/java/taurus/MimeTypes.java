/*
 * String constants used as file-type identifiers, grouped by kind. Only the image, audio and video
 * groups use standard top-level media types. Archives, design files, text and office files use the
 * custom prefixes normal/ and office/.
 */
package taurus;

/**
 * MIME 类型常量定义
 *
 * 统一定义文件类型的 MIME 类型
 */
public interface MimeTypes {

    // ==================== 普通文件 ====================
    String NORMAL_ZIP = "normal/zip";
    String NORMAL_PDF = "normal/pdf";
    String NORMAL_RAR = "normal/rar";
    String NORMAL_PSD = "normal/psd";
    String NORMAL_AI = "normal/ai";
    /**
     * FILE_UNKNOWN is the only value under the file/ prefix.
     */
    String FILE_UNKNOWN = "file/unknown";

    // ==================== 图片 ====================
    String IMAGE_JPG = "image/jpg";
    String IMAGE_GIF = "image/gif";
    String IMAGE_PNG = "image/png";
    String IMAGE_BMP = "image/bmp";
    /**
     * IMAGE_JPG and IMAGE_JPEG are different strings, so an exact match on one does not match the
     * other.
     */
    String IMAGE_JPEG = "image/jpeg";
    String IMAGE_WEBP = "image/webp";

    // ==================== 音频 ====================
    String AUDIO_AMR = "audio/amr";
    String AUDIO_OGG = "audio/ogg";
    String AUDIO_OPUS = "audio/opus";
    String AUDIO_MP3 = "audio/mp3";
    String AUDIO_WAV = "audio/wav";

    // ==================== 视频 ====================
    String VIDEO_AVI = "video/avi";
    String VIDEO_RMVB = "video/rmvb";
    String VIDEO_RM = "video/rm";
    String VIDEO_MPG = "video/mpg";
    String VIDEO_WMV = "video/wmv";
    String VIDEO_MKV = "video/mkv";
    String VIDEO_VOB = "video/vob";
    String VIDEO_MP4 = "video/mp4";

    // ==================== Office 文档 ====================
    String OFFICE_DOC = "office/doc";
    String OFFICE_DOCX = "office/docx";
    String OFFICE_XLS = "office/xls";
    String OFFICE_XLSX = "office/xlsx";
    String OFFICE_PPT = "office/ppt";
    String OFFICE_PPTX = "office/pptx";

    // ==================== 文本 ====================
    String NORMAL_TXT = "normal/txt";
}
