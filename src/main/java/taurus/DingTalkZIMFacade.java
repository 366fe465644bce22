/*
 * A face verification session of the ZIM face SDK, created by AlipayInterface: startAuth verifies
 * the user for a zimId, reporting frames to the listener and the result to the callback; release
 * frees the camera and the SDK.
 */
package taurus;

import java.util.Map;

public interface DingTalkZIMFacade {

    void startAuth(String zimId, Map<String, String> config, FaceAuthCallback callback, FaceFrameListener frameListener);

    void release();
}
