/*
 * Creates the FaceView subclass for a numeric style: 0 gives the scanning nameplate view, 1 the
 * scanning rectangle and 2 the nameplate.
 */
package taurus;

import android.content.Context;

import com.jalrovik.uisdk.face.FaceView;
import com.jalrovik.uisdk.face.NameplateFaceView;
import com.jalrovik.uisdk.face.ScanNameplateFaceView;
import com.jalrovik.uisdk.face.ScanRectFaceView;

public class FaceViewFactory {
    public static final String TAG = "FaceViewFactory";

    public static FaceView create(Context context, int style) {
        switch (style) {
            case 0:
                return new ScanNameplateFaceView(context);
            case 1:
                return new ScanRectFaceView(context);
            case 2:
                return new NameplateFaceView(context);
            default:
                // Unknown styles fall back to the scanning rectangle view.
                return new ScanRectFaceView(context);
        }
    }
}
