/*
 * Builds display items for message search results. Content types 6000, 6002, 6003 and 6008 become
 * a FileMessageItem with name, icon, timestamp and size text; all other types become a
 * TextMessageItem with its preview. Content is read through a MessageSearchProvider from
 * ServiceLocator. Any exception while building falls back to an empty TextMessageItem, so a
 * message with content always yields an item carrying the search keyword.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileMessageHelper {

    private static final long BYTES_PER_GB = 1024 * 1024 * 1024L;
    private static final long BYTES_PER_MB = 1024 * 1024;
    private static final long BYTES_PER_KB = 1024;

    public static final int TYPE_SYSTEM_TIP = 6002;
    public static final int TYPE_SYSTEM_ALERT = 6003;
    public static final int TYPE_SYSTEM_NOTICE = 6008;

    /**
     * Both lists start empty; while they are empty, every file name falls through to
     * resolveFileIconRes.
     */
    public static ArrayList<String> IMAGE_EXTENSIONS = new ArrayList<String>();
    public static ArrayList<String> VIDEO_EXTENSIONS = new ArrayList<String>();

    public static MessageItem createMessageModel(SearchResult result) {
        MessageItem model = null;
        Message message = result.getMessage();
        // Without a message or content, the method returns null and no keyword is set.
        if (message != null && message.messageContent() != null) {
            switch (message.messageContent().type()) {

                case TYPE_SYSTEM_TIP:
                case TYPE_SYSTEM_ALERT:
                case TYPE_SYSTEM_NOTICE:
                case 6000:
                    try {
                        model = createFileItem(message);
                    } catch (Exception e) {
                        model = new TextMessageItem("");
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        model = createTextItem(message);
                        // The cast holds because createTextItem always returns a TextMessageItem;
                        // its preview is copied onto the base item's field.
                        model.preview = ((TextMessageItem) model).getPreview();
                    } catch (Exception e) {
                        model = new TextMessageItem("");
                        e.printStackTrace();
                    }

                    break;
            }
            model.keyword = result.getKeyword();
        }
        return model;
    }

    public static MessageItem createTextItem(Message message) {

        String text = "";
        MessageSearchProvider provider = ServiceLocator.get(MessageSearchProvider.class);
        // With no provider, the item is built with empty text.
        if (provider != null) {
            text = provider.getText(message);
        }

        return new TextMessageItem(text);
    }

    private static FileMessageItem createFileItem(Message message) {

        FileMessageItem fileMessageItem = new FileMessageItem();

        MessageSearchProvider provider = ServiceLocator.get(MessageSearchProvider.class);
        // With no provider the item stays empty. If the provider returns a null FileInfo, the next
        // line throws, and createMessageModel catches that.
        if (provider != null) {
            FileInfo fileInfo = provider.getFileInfo(message);

            fileMessageItem.setFileName(fileInfo.getName());
            fileMessageItem.setIcon(fileInfo.isFolder() ? getFolderIcon() : getFileIcon(fileInfo.getName()));
            fileMessageItem.setTimestamp(fileInfo.getTimestamp());
            fileMessageItem.setSizeText(formatFileSize(fileInfo.getSizeBytes()));
        }

        return fileMessageItem;
    }


    public static String getFolderIcon() {

        return StringResolver.resolve(CommonResources.drawable.ic_folder);
    }

    public static String getFileIcon(String name) {
        // Splits on literal dots and takes the last piece as the extension. Example:
        // report.final.JPG gives JPG, which is checked as jpg against IMAGE_EXTENSIONS and then
        // VIDEO_EXTENSIONS. A name without a dot goes straight to resolveFileIconRes.
        String[] strs = name.split("\\.");
        int iconId = CommonResources.drawable.ic_file_pic;
        if (strs.length > 1) {
            String fileEd = strs[strs.length - 1];
            if (IMAGE_EXTENSIONS.contains(fileEd.toLowerCase())) {
                iconId = CommonResources.drawable.ic_file_pic;
            } else if (VIDEO_EXTENSIONS.contains(fileEd.toLowerCase())) {
                iconId = CommonResources.drawable.ic_file_video;
            } else {
                iconId = resolveFileIconRes(name);
            }
        } else {
            iconId = resolveFileIconRes(name);
        }

        return StringResolver.resolve(iconId);
    }

    public static int resolveFileIconRes(String fileName) {
        return FileExtensionUtils.Icons.getIconRes(fileName, "");
    }

    public static String formatFileSize(long fileSize) {
        // Chooses the largest unit in which the value is at least 1 and shows one decimal place.
        // Example: 1536 bytes gives 1.5KB, 5,242,880 gives 5.0MB, and sizes from 1,073,741,824
        // bytes up use GB.
        double mb = (double) fileSize / BYTES_PER_MB;
        if (mb < 1) {
            DecimalFormat df = new DecimalFormat("0.0");
            double kb = (double) fileSize / BYTES_PER_KB;
            return df.format(kb) + "KB";
        }

        double gb = (double) fileSize / BYTES_PER_GB;
        if (gb < 1) {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(mb) + "MB";
        }

        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(gb) + "GB";
    }

}
