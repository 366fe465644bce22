/*
 * How one meeting video frame is captured and saved (CaptureVideoFrameApi, TelConfInterface
 * captureVideoFrame): whose video (targetUid, 0 = none), from the active stream or not, the JPEG
 * quality and output format, an optional text watermark (text, colour string, size, position) and
 * an optional crop to targetWidth x targetHeight aligned by cropGravity.
 */
package taurus;

import android.graphics.Bitmap;

public class ScreencastConfig {

    public long targetUid;
    public boolean captureOption;
    public int jpegQuality = 100;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public String watermarkText;
    public String watermarkColor;
    public float watermarkTextSize;
    public int watermarkPosition;
    public Integer cropGravity;
    public Integer targetWidth;
    public Integer targetHeight;
}
