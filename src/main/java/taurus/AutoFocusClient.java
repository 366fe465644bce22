/*
 * A camera that runs auto focus for the video recorder; its AutoFocusCallback hears whether a focus
 * run succeeded and on which camera.
 */
package taurus;

public interface AutoFocusClient {

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, AutoFocusClient client);
    }
}
