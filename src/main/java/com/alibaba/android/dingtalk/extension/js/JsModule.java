/*
 * A group of JS APIs of an extension. invoke runs the public method (request, response) whose
 * JSMethod annotation names the called API; a module may override invoke to dispatch itself.
 * A module that opens a screen for a result does so through startActivityForResult, which keeps
 * the response until onActivityResult answers it.
 */
package com.alibaba.android.dingtalk.extension.js;

import android.app.Activity;
import android.content.Intent;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class JsModule {

    /** Told when a module of the plugin starts a screen for a result. */
    public interface ActivityStarter {
        void onStartActivityForResult(JsModule module, int requestCode);
    }

    private final Map<Integer, JsResponse> pendingResponses = new HashMap<>();
    private ActivityStarter activityStarter;

    public void setActivityStarter(ActivityStarter starter) {
        this.activityStarter = starter;
    }

    public void invoke(JsRequest request, JsResponse response) {
        String api = request != null ? request.getApi() : null;
        Method method = api != null ? findMethod(api) : null;
        if (method == null) {
            response.notifyFailed(1, "Api not support: " + api);
            return;
        }
        try {
            method.invoke(this, request, response);
        } catch (IllegalAccessException e) {
            response.notifyFailed(3, e.toString());
        } catch (InvocationTargetException e) {
            response.notifyFailed(3, String.valueOf(e.getCause()));
        }
    }

    private Method findMethod(String api) {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length != 2 || types[0] != JsRequest.class || types[1] != JsResponse.class) {
                continue;
            }
            for (Annotation annotation : method.getAnnotations()) {
                if ("JSMethod".equals(annotation.annotationType().getSimpleName())
                        && api.equals(annotationValue(annotation))) {
                    return method;
                }
            }
        }
        return null;
    }

    private static String annotationValue(Annotation annotation) {
        try {
            Object value = annotation.annotationType().getMethod("value").invoke(annotation);
            return value instanceof String ? (String) value : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Opens a screen whose result answers the given response. */
    public void startActivityForResult(Activity activity, Intent intent, int requestCode, JsResponse response) {
        pendingResponses.put(requestCode, response);
        if (activityStarter != null) {
            activityStarter.onStartActivityForResult(this, requestCode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The response waiting for the result of the given request code, or null. */
    public JsResponse getActivityResultResponse(int requestCode) {
        return pendingResponses.get(requestCode);
    }

    /** Answers the waiting response with the result's extras; modules override it to read the data. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, JsResponse response) {
        pendingResponses.remove(requestCode);
        if (response == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The extras of the result intent are handed back as they are.
            org.json.JSONObject result = new org.json.JSONObject();
            if (data != null && data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    try {
                        result.put(key, org.json.JSONObject.wrap(data.getExtras().get(key)));
                    } catch (org.json.JSONException ignored) {
                        // a key that JSON cannot hold is left out
                    }
                }
            }
            response.notifySuccess(result);
        } else {
            response.notifyFailed(-1, "canceled");
        }
    }
}
