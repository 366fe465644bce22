/*
 * The face-recognition scene of each pending JS call (by callback id), so that the reply can name
 * the scene the page asked for; 0 when none was recorded.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FaceSceneCache {

    private static final Map<String, Integer> SCENES = new ConcurrentHashMap<>();

    public static void putScene(String callbackId, int scene) {
        if (callbackId != null) {
            SCENES.put(callbackId, scene);
        }
    }

    public static int getScene(String callbackId) {
        Integer scene = callbackId == null ? null : SCENES.get(callbackId);
        return scene == null ? 0 : scene;
    }
}
