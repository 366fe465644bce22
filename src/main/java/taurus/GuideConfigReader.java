/*
 * Reads a whole file from the app's assets into a String, copying it into memory through a
 * 4096-byte buffer and decoding it with the platform default charset.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuideConfigReader {

    private static final String TAG = "GuideConfigUtils";

    public static String readAssetText(Context context, String assetFileName) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = context.getAssets().open(assetFileName);
            bos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[4096];
            // read returns -1 only at end of stream. Each count up to 4096 is copied as is, so a
            // short final read adds only its real bytes.
            while (true) {
                int count = is.read(byteBuffer);
                if (count == -1) {
                    break;
                } else {
                    bos.write(byteBuffer, 0, count);
                }
            }
            return new String(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Both streams are closed even after a failure; a close error is only logged and does
            // not change the returned value.
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException io) {
                Log.e(TAG, "getConfig", io);
            }
        }
    }
}
