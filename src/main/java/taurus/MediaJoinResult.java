/*
 * What a media join task of the video SDK yields (kept under its short name, which the SDK's files
 * import): the clips it joined and the file it wrote.
 */
package taurus;

import java.io.File;

public class MediaJoinResult {
    public MediaClip[] clips;
    public File outputPath;
}
