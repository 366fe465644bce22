/*
 * Carries one bridge call's payload, context, name and parameters, and turns results into maps
 * with a status field for subclasses. Setters return the same object so calls can be chained.
 * success, fail and respond all end in onSuccess, with the status text inside the map.
 * dispatchEvent and dispatchGlobalEvent forward events to the optional EventListener.
 */
package taurus;

import android.content.Context;

import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

public abstract class BridgeResponder<T> implements JSInvokeContext {

    /**
     * The constructor's value, returned by getData; the Context from setContext is kept in data
     * and returned by getContext.
     */
    private T result;
    protected Context data;
    protected String name;
    protected Map<String, String> params;
    private EventListener listener;

    public BridgeResponder(T data) {
        this.result = data;
    }

    public BridgeResponder setContext(Context context){
        this.data = context;
        return this;
    }

    public BridgeResponder setName(String callback){
        this.name = callback;
        return this;
    }

    public BridgeResponder putParam(String key, String value){
        // params stays null until the first putParam, so subclasses must allow for a null map.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public BridgeResponder setListener(EventListener listener) {
        this.listener = listener;
        return this;
    }

    public T getData() {
        return result;
    }

    public Context getContext() {
        return data;
    }

    public String getName() {
        return name;
    }

    protected abstract void onSuccess(Map<String, Object> res);

    protected abstract void onFailure(Map<String, Object> res);

    /**
     * A Map argument is changed in place: "status" is added to the caller's own map, overwriting
     * any existing status. Anything else, including null, is wrapped in a new map with status and
     * data.
     */
    public void success(Object res) {
        if (res instanceof Map) {
            Map<String, Object> args = (Map<String, Object>) res;
            args.put("status", Status.SUCCESS.statusText());
            onSuccess(args);
        } else {
            Map<String, Object> args = new HashMap<>();
            args.put("status", Status.SUCCESS.statusText());
            args.put("data", res);
            onSuccess(args);
        }
    }

    public void fail(Object res) {
        respond(Status.FAILED, res);
    }

    /** The JSInvokeContext name of fail, for bridges that answer through that interface. */
    @Override
    public void failed(Object res) {
        fail(res);
    }

    /**
     * Shapes the map the same way as success but with the given status text; fail("x") delivers a
     * map with Status.FAILED's text and data "x". The map is passed to onSuccess.
     */
    public void respond(Status status, Object res) {
        if (res instanceof Map) {
            Map<String, Object> args = (Map<String, Object>) res;
            args.put("status", status.statusText());
            onSuccess(args);
        } else {
            Map<String, Object> args = new HashMap<>();
            args.put("status", status.statusText());
            args.put("data", res);
            onSuccess(args);
        }
    }

    /**
     * Without a listener the event is dropped. The exact name "globalEvetName" goes to
     * onGlobalEvent, and every other name goes to onEvent.
     */
    public void dispatchEvent(String event, Map<String, Object> param) {
        if (listener == null) {
            return;
        }
        if("globalEvetName".equals(event)){
            listener.onGlobalEvent(event, param);
        } else{
            listener.onEvent(event, param);
        }
    }

    /**
     * Reads the listener into a local once, so the null check and the call use the same reference.
     */
    public void dispatchGlobalEvent(String event, Map<String, Object> param) {
        EventListener listener = this.listener;
        if (listener != null) {
            listener.onGlobalEvent(event, param);
        }
    }

    public interface EventListener {
        /**
         * 普通事件
         * @param event eventName
         * @param param params
         */
        void onEvent(String event, Map<String, Object> param);

        /**
         * 全局事件
         * @param event eventName
         * @param param params
         */
        void onGlobalEvent(String event, Map<String, Object> param);
    }
}
