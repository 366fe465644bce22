/*
 * The native side of the Windmill app runtime as WMLBridgeManager drives it (WMLBridge implements
 * it over JNI): set up the JS framework, create and destroy an app's JS context, run JS functions
 * in it, and take the messages the JS side posts or dispatches back.
 */
package taurus;

import com.taobao.weex.bridge.WXJSObject;

import java.util.Map;

public interface AppBridge {

    int initAppFramework(String appId, String framework, WXJSObject[] jsObjects);

    int createAppContext(String appId, String pageName, Map<String, Object> options);

    int execJsOnApp(String appId, String func, WXJSObject[] args);

    byte[] execJsOnAppWithResult(String appId, String func, Map<String, Object> args);

    int destoryAppContext(String appId);

    void postMessage(String appId, byte[] data);

    void dispatchMessage(String target, String ret, byte[] data, String callbackId);
}
