/*
 * The video SDK's helper for one open camera (kept under its short name, which the SDK's files
 * import): what the camera is (its characteristics) and the tracker its problems go to.
 */
package taurus;

import android.content.Context;

import com.taobao.taopai.tracking.Tracker;

public class CameraHelper {

    private final Context context;
    private final Tracker tracker;
    private final CameraCharacteristicSet characteristics;

    private CameraHelper(Context context, Tracker tracker, CameraCharacteristicSet characteristics) {
        this.context = context;
        this.tracker = tracker;
        this.characteristics = characteristics;
    }

    public static CameraHelper create(Context context, Tracker tracker, CameraCharacteristicSet characteristics) {
        return new CameraHelper(context, tracker, characteristics);
    }
}
