/*
 * A recorded video as IMInterface.bundle2VideoRecordResult reads it from a result Bundle: the
 * file, its original URL, the length in milliseconds, the size, the cover image and any extra
 * info (such as a VideoInfo).
 */
package taurus;

public class VideoRecordResult {
    public String filePath;
    public String originUrl;
    public long duration;
    public int width;
    public int height;
    public String coverPath;
    public Object extension;
}
