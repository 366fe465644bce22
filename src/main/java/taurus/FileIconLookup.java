/*
 * Picks the file-list icon for a lower-case file extension: pictures and videos have their own
 * icons; for any other extension it gives 0, and the caller falls back to the generic file icon.
 */
package taurus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FileIconLookup {
    static final Set<String> IMAGE_TYPES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "mov", "3gp", "avi", "mkv", "m4v", "wmv", "flv", "rmvb"));

    private FileIconLookup() {
    }

    public static int getIconRes(String ext) {
        if (IMAGE_TYPES.contains(ext)) {
            return R.drawable.ic_file_pic;
        }
        if (VIDEO_TYPES.contains(ext)) {
            return R.drawable.ic_file_video;
        }
        return 0;
    }
}
