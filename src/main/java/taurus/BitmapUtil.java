/*
 * Decodes picture files at a reduced size for the call screen's image sharing: the file's bounds
 * are read first, then the picture is decoded with the power-of-two sample size that fits it into
 * the requested box (FileUtil3.calculateInSampleSize). A file that cannot be decoded gives null.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = FileUtil3.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeScaled(File file, int reqHeight, int reqWidth) {
        return decodeSampledBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
    }
}
