/*
 * What the video SDK must do differently on some devices (kept under its short name, which the
 * SDK's files import). This build carries no list of such devices, so no device needs OES textures.
 */
package taurus;

public class DeviceFeatures {

    public static boolean isOesTextureRequired() {
        return false;
    }
}
