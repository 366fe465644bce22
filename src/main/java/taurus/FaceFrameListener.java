/*
 * Follows a face verification frame by frame: a face was detected, an intermediate result, and
 * each high-quality frame (AlipayInterface.getHighQualityFrameFromMap turns one into a bitmap).
 */
package taurus;

import java.util.Map;

public interface FaceFrameListener {

    boolean onFaceDetected(Map<String, String> info);

    boolean response(ZIMResponse response);

    void onHighQualityFrame(Map<String, Object> frame);
}
