/*
 * Stand-in for the Ariver BridgeDispatcher (outside mini-app container SDK): runs a JS API call on the
 * @ActionFilter method registered for its action: binds the parameters (@BindingParam, @BindingNode,
 * @BindingCallback, @BindingApiContext, @BindingRequest), runs it on its @ThreadType executor and sends an
 * @AutoCallback result back. An action nobody registered is answered with an error.
 */
package com.alibaba.ariver.engine.common.bridge.dispatch;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BridgeDispatcher {
    private static final String TAG = "AriverEngine:BridgeDispatcher";
    private static final BridgeDispatcher INSTANCE = new BridgeDispatcher();

    private final ExtensionManager extensionManager = new ExtensionManager();

    public static BridgeDispatcher getInstance() {
        return INSTANCE;
    }

    public ExtensionManager getExtensionManager() {
        return extensionManager;
    }

    public void dispatch(final NativeCallContext context, final SendToNativeCallback callback, boolean needPermission) {
        final ActionMeta meta = extensionManager.findActionMeta(InstanceType.DINGTALK, context.getNode(), context.getName());
        if (meta == null) {
            RVLogger.w(TAG, "no handler registered for " + context.getName());
            if (callback != null) {
                callback.onCallback(BridgeResponse.newError(1, "not implemented: " + context.getName()).get(), false);
            }
            return;
        }
        ThreadType threadType = meta.actionMethod.getAnnotation(ThreadType.class);
        ExecutorType executorType = threadType != null ? threadType.value() : ExecutorType.NORMAL;
        ExecutorUtils.execute(executorType, new Runnable() {
            @Override
            public void run() {
                invoke(meta, context, callback);
            }
        });
    }

    private void invoke(ActionMeta meta, NativeCallContext context, final SendToNativeCallback callback) {
        BridgeCallback bridgeCallback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                sendJSONResponse(data, false);
            }

            @Override
            public void sendJSONResponse(JSONObject data, boolean keepCallback) {
                if (callback != null) {
                    callback.onCallback(data, keepCallback);
                }
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendJSONResponse(response.get(), false);
            }
        };
        Method method = meta.actionMethod;
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = bind(types[i], annotations[i], context, bridgeCallback);
        }
        try {
            Object result = method.invoke(meta.bridgeExtension, args);
            if (method.getAnnotation(AutoCallback.class) != null) {
                if (result instanceof BridgeResponse) {
                    bridgeCallback.sendBridgeResponse((BridgeResponse) result);
                } else if (result instanceof JSONObject) {
                    bridgeCallback.sendJSONResponse((JSONObject) result);
                }
            }
        } catch (InvocationTargetException e) {
            RVLogger.e(TAG, "action " + meta.actionName + " failed", e.getCause());
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(3, String.valueOf(e.getCause())));
        } catch (IllegalAccessException e) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(3, e.getMessage()));
        }
    }

    private static Object bind(Class<?> type, Annotation[] annotations, NativeCallContext context, BridgeCallback callback) {
        JSONObject params = context.getParams();
        Object node = context.getNode();
        for (Annotation annotation : annotations) {
            if (annotation instanceof BindingCallback) {
                return callback;
            }
            if (annotation instanceof BindingRequest) {
                return params;
            }
            if (annotation instanceof BindingNode) {
                Class<?> wanted = ((BindingNode) annotation).value();
                if (wanted.isInstance(node)) {
                    return node;
                }
                if (node instanceof Page && wanted.isAssignableFrom(App.class)) {
                    return ((Page) node).getApp();
                }
                return null;
            }
            if (annotation instanceof BindingApiContext) {
                Page page = node instanceof Page ? (Page) node : null;
                App app = page != null ? page.getApp() : node instanceof App ? (App) node : null;
                Activity activity = page != null && page.getPageContext() != null ? page.getPageContext().getActivity() : null;
                Context appContext = app != null && app.getAppContext() != null ? app.getAppContext().getContext() : null;
                return new ApiContext(app != null ? app.getAppId() : null, page != null ? page.getPageURI() : null,
                        activity, appContext);
            }
            if (annotation instanceof BindingParam) {
                BindingParam param = (BindingParam) annotation;
                Object value = null;
                for (String key : param.value()) {
                    if (params.containsKey(key)) {
                        value = params.get(key);
                        break;
                    }
                }
                return convert(type, value, param);
            }
        }
        return type.isPrimitive() ? convert(type, null, null) : null;
    }

    private static Object convert(Class<?> type, Object value, BindingParam param) {
        if (type == String.class) {
            return value != null ? String.valueOf(value) : param != null ? param.stringDefault() : null;
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue()
                    : value instanceof String ? Integer.valueOf((String) value) : param != null ? param.intDefault() : 0;
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue()
                    : value instanceof String ? Long.valueOf((String) value) : param != null ? param.longDefault() : 0L;
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            double d = value instanceof Number ? ((Number) value).doubleValue()
                    : value instanceof String ? Double.parseDouble((String) value) : param != null ? param.doubleDefault() : 0d;
            return type == float.class || type == Float.class ? (Object) (float) d : (Object) d;
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value
                    : value instanceof String ? Boolean.valueOf((String) value) : param != null && param.booleanDefault();
        }
        if (type == JSONObject.class && value != null && !(value instanceof JSONObject)) {
            return JSONObject.parseObject(String.valueOf(value));
        }
        if (type == JSONArray.class && value != null && !(value instanceof JSONArray)) {
            return JSONArray.parseArray(String.valueOf(value));
        }
        return type.isInstance(value) ? value : null;
    }
}
