/*
 * One clip of a media join task of the video SDK (kept under its short name, which the SDK's files
 * import): the input, the part of it to take (milliseconds; an empty range takes all), its size and
 * position, the output size (0 keeps the input size) and the output file.
 */
package taurus;

import android.net.Uri;

import java.io.File;

public class MediaClip {
    public Uri inputUri;
    public File outputPath;
    public long startTimeMs;
    public long endTimeMs;
    public int x;
    public int y;
    public int width;
    public int height;
    public int outputWidth;
    public int outputHeight;
}
