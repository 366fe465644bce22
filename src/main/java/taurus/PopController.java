/*
 * Declares the lifecycle a popup controller receives: creation with its context, params, content
 * view and attach mode, size changes, and results passed out through a registered callback.
 */
package taurus;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface PopController<PARAMS extends PopParams, CONTEXT extends PopContext> {
    void onCreate(CONTEXT context, PARAMS params, View contentView, int attachMode);

    void onSizeChanged(float width, float height, boolean invokeResizeCB);

    void setCallback(ResultCallback callback);

    void onResult(JSONObject result, boolean rest);

    interface ResultCallback {
        void onResult(JSONObject result);
    }
}
