/*
 * Says which camera to pick, either by a facing constant or by a camera id; each one-argument
 * constructor sets only one of the two, leaving the other at empty id or facing 0, which is
 * FACING_ANY.
 */
package taurus;

public class CameraIntent {
    public static final int FACING_ANY = 0;
    public static final int FACING_FRONT = 1;
    public static final int FACING_BACK = 2;
    String cameraId = "";
    int facing;

    public CameraIntent() {
    }

    public CameraIntent(int facing) {
        this.facing = facing;
    }

    public CameraIntent(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getFacing() {
        return facing;
    }


    @Override
    public String toString() {
        return "CameraIntent{" +
                "cameraId='" + cameraId + '\'' +
                ", facing=" + facing +
                '}';
    }
}
