/*
 * Reads tracing directives from a JSON parameter object, namely the action, scene and stage keys,
 * and uses them to start spans on the global tracer or look up stages in a tracker.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.FalcoGlobalTracer;

public class TraceParamUtil {
    private static final String ACTION_KEY = "action";
    private static final String STAGE_KEY = "stage";
    private static final String SCENE_KEY = "scene";

    public static boolean isSceneStart(JSONObject param) {
        // True only when action is "start" and scene is non-empty.
        return isStart(param) && !TextUtils.isEmpty(JsonUtil2.getString(param, SCENE_KEY, null));
    }

    public static boolean isFinish(JSONObject param) {
        return isFinishAction(param);
    }

    @Deprecated
    public static boolean isStart(JSONObject param) {
        return "start".equals(JsonUtil2.getString(param, ACTION_KEY, null));
    }

    @Deprecated
    public static boolean isFinishAction(JSONObject param) {
        return "finish".equals(JsonUtil2.getString(param, ACTION_KEY, null));
    }

    public static Span startSpan(String identifier, JSONObject param) {
        String scene = JsonUtil2.getString(param, SCENE_KEY, null);
        // A span starts only when the scene and identifier are non-empty and action is "start";
        // otherwise the result is null.
        if (!TextUtils.isEmpty(scene) && (!TextUtils.isEmpty(identifier) && isStart(param))) {
            Tracer2 tracer = FalcoGlobalTracer.get();
            // Null is also returned when no global tracer is available.
            return tracer == null ? null : tracer.buildSpan(identifier, scene).start();
        } else {
            return null;
        }
    }

    public static boolean hasStage(JSONObject param) {
        return !TextUtils.isEmpty(JsonUtil2.getString(param, STAGE_KEY, null));
    }

    public static Stage findStage(StageTracker tracker, JSONObject param) {
        // Null when the tracker is null or the stage key is missing or empty; otherwise the result
        // is whatever the tracker returns for that name.
        return tracker == null || !hasStage(param)
                ? null :
                tracker.getStage(JsonUtil2.getString(param, STAGE_KEY, null));
    }
}
