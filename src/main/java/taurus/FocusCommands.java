/*
 * Builds and reads Focus commands whose content is a JSON object that carries the target user
 * under "focus_target", using fastjson for serialization.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class FocusCommands {

    private static final String TAG = "FocusCommand";

    private static final String KEY_FOCUS_TARGET = "focus_target";

    /**
     * Content is always set: a null target or a serialization failure gives an empty JSON object.
     * Errors are logged, not thrown.
     */
    public static ConfCommand createCommand(UserAgent target) {
        ConfCommand command = new ConfCommand(ConfCommand.CommandType.Focus);

        JSONObject contentJson = new JSONObject();
        try {
            if (target != null) {
                contentJson.put(KEY_FOCUS_TARGET, JSON.toJSON(target));
            }
        } catch (Throwable e) {
            Log.e(TAG, "create focus command failed", e);
        }

        command.setContent(contentJson.toJSONString());

        return command;
    }

    /**
     * Returns null for the wrong type, empty content, unparsable JSON or a missing target. Parsing
     * and mapping exceptions are logged and also give null, so callers need only a null check.
     * Example: createCommand(null) reads back as null.
     */
    public static UserAgent parseTarget(ConfCommand command) {
        if (command == null || command.getCommandType() != ConfCommand.CommandType.Focus
                || TextUtils.isEmpty(command.getContent())) {
            return null;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(command.getContent());
            if (jsonObject == null) {
                return null;
            }
            JSONObject target = jsonObject.getJSONObject(KEY_FOCUS_TARGET);
            if (target == null) {
                return null;
            }
            return JSON.toJavaObject(target, UserAgent.class);
        } catch (Throwable e) {
            Log.e(TAG, "get focus target failed", e);
        }
        return null;
    }

}
