/*
 * A request to the video SDK's thumbnailer (kept under its short name, which the SDK's files
 * import): the video file, the size of the thumbnail's longer side in pixels, and the frame's time.
 */
package taurus;

public class ThumbnailRequest {
    public String path;
    public int size;
    public long timestamp;
}
