/*
 * Turns a message search hit into a FileModel for display. File-type messages get a
 * DetailedFileModel with title, icon, deleted flag and formatted size from MessageSearcher; other
 * messages get a SimpleFileModel whose subtitle is the message text. Icons are picked from the
 * file extension through imageExtensions, videoExtensions and FileTypeHelper, then turned into a
 * URL by IconUrlBuilder. getFile names a file in the app's cache folder for a download.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileUtils2 {

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 still fits in int, so the constant is exact.
     */
    private static final long GIGABYTE = 1024 * 1024 * 1024;
    private static final long MEGABYTE = 1024 * 1024;
    private static final long KILOBYTE = 1024;
    // 文件 首选 消息类型
    public final static int messageTypeFirst = 6002;
    // 文件 次选 消息类型
    public final static int messageTypeSecond = 6003;
    // 文件 第三选 消息类型
    public final static int messageTypeThird = 6008;

    // 图片 扩展名
    public static ArrayList<String> imageExtensions = new ArrayList<String>();
    // 视频 扩展名
    public static ArrayList<String> videoExtensions = new ArrayList<String>();

    /**
     * Returns null when the hit has no message or no content. Types 6002, 6003, 6008 and 6000 take
     * the detailed path. Any exception while building falls back to an empty SimpleFileModel, and
     * the hit's ranges are copied onto whichever model results.
     */
    public static FileModel toFileModel(MessageSearchResult searchResult) {
        FileModel ret = null;

        Message message = searchResult.getMessage();
        if (message != null && message.messageContent() != null) {
            try {
                if (message.messageContent().type() == messageTypeFirst
                    || message.messageContent().type() == messageTypeThird
                    || message.messageContent().type() == 6000
                    || message.messageContent().type() == messageTypeSecond) {
                    ret = buildDetailedModel(message);
                } else {
                    ret = buildSimpleModel(message);
                    // Copies the subtitle onto the FileModel field as well, where the detailed
                    // path leaves it unset.
                    ret.subtitle = ((SimpleFileModel) ret).getSubtitle();
                }
            } catch (Exception e) {
                ret = new SimpleFileModel("");
                e.printStackTrace();
            }

            ret.ranges = searchResult.getRanges();
        }
        return ret;
    }

    public static FileModel buildSimpleModel(Message message) {
        String subtitle = "";
        MessageSearcher service = ServiceLocator2.get(MessageSearcher.class);
        if (service != null) {
            subtitle = service.extractText(message);
        }
        return new SimpleFileModel(subtitle);
    }

    /**
     * If MessageSearcher is not registered, the model is returned with nothing set.
     */
    private static DetailedFileModel buildDetailedModel(Message message) {
        DetailedFileModel ret = new DetailedFileModel();

        MessageSearcher service = ServiceLocator2.get(MessageSearcher.class);
        if (service != null) {
            IMFileMessageSearchModel model = service.toFileSearchModel(message);
            ret.setTitle(model.getTitle());

            String icon = null;
            if (model.isFolder()) {
                icon = getFolderIcon();
            } else {
                icon = getFileIcon(model.getTitle());
            }
            ret.setIcon(icon);
            ret.setDeleted(model.isDeleted());
            ret.setSize(formatFileSize(model.getDocSize()));
        }
        return ret;
    }

    public static String getFolderIcon() {
        return IconUrlBuilder.build(R.drawable.ic_folder);
    }


    public static String getFileIcon(final String fileName) {
        // split drops trailing empty pieces, so "report." yields one piece and goes to
        // getFileIconRes, while "a.b.png" uses "png".
        String[] names = fileName.split("\\.");
        int resId = R.drawable.ic_file_pic;
        if (names.length > 1) {
            String extension = names[names.length - 1];
            // Only the image check lowercases the extension. The video list is compared with the
            // extension as written, so "MP4" matches only if it is stored that way.
            if (imageExtensions.contains(extension.toLowerCase())) {
                //图片
                resId = R.drawable.ic_file_pic;
            } else if (videoExtensions.contains(extension)) {
                //视频
                resId = R.drawable.ic_file_video;
            } else {
                resId = getFileIconRes(fileName);
            }
        } else {
            resId = getFileIconRes(fileName);
        }

        return IconUrlBuilder.build(resId);
    }

    public static int getFileIconRes(String fileName) {
        return FileTypeHelper.INSTANCE.lookupIconRes(fileName, "");
    }

    /**
     * Below 1 MB the size is shown in KB, below 1 GB in MB, otherwise in GB, always with one
     * decimal. 512 bytes gives "0.5KB", 1536 gives "1.5KB", 5,242,880 gives "5.0MB" and
     * 1,073,741,824 gives "1.0GB". A value just under a unit rounds within the smaller unit:
     * 1,048,575 bytes gives "1024.0KB".
     */
    public static String formatFileSize(long fileByteSize) {
        String type = "0.0";
        String fileSize;
        double megaByte = (double) fileByteSize / (double) MEGABYTE;
        if (megaByte < 1) {
            double kiloByte = (double) fileByteSize / (double) KILOBYTE;
            fileSize = new DecimalFormat(type).format(kiloByte) + "KB";
        } else {
            double gigaByte = (double) fileByteSize / (double) GIGABYTE;
            if (gigaByte < 1) {
                fileSize = new DecimalFormat(type).format(megaByte) + "MB";
            } else {
                fileSize = new DecimalFormat(type).format(gigaByte) + "GB";
            }
        }

        return fileSize;
    }

    /** A file of the given name in the app's cache folder "file_temp", which is created if needed. */
    public static File getFile(String fileName) {
        File dir = new File(AppContext2.getContext().getCacheDir(), "file_temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
