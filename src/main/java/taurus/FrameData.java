/*
 * Mutable holder pairing a frame's raw bytes with its size, camera and orientation.
 */
package taurus;

import android.hardware.Camera;

public class FrameData {
    public byte[] data;
    public Camera.Size size;
    public Camera camera;
    public int orientation;
}
