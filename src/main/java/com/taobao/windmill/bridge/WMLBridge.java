/*
 * Passes app-framework calls for a given app id straight to native JNI methods and returns their
 * results unchanged. Messages coming back from the native side arrive as byte arrays, are turned
 * into Strings and are handed to the shared WMLBridgeManager singleton for routing. The static
 * init method does no work.
 */
package com.taobao.windmill.bridge;

import com.taobao.weex.bridge.WXJSObject;

import java.io.Serializable;
import java.util.Map;

import taurus.AppBridge;
import taurus.WMLBridgeManager;

public class WMLBridge implements Serializable, AppBridge {

  public static void init(){
  }

  /**
   * setup WML jsFramework in the jni layer
   *
   * @param framework
   *     js framework
   */
  @Override
  public int  initAppFramework(String appId, String framework, WXJSObject[] jsObjects) {
    return nativeInitAppFramework(appId, framework, jsObjects);
  }

  @Override
  public int createAppContext(String appId, String pageName, Map<String, Object> options) {
    return nativeCreateAppContext(appId, pageName, options);
  }
  /**
   * execute JS function in the jni.
   *
   * @param func
   *     function name
   * @param args
   *     function arguments
   */
  @Override
  public int execJsOnApp(String appId, String func, WXJSObject[] args) {
    return nativeExecJsOnApp(appId, func, args);
  }

  @Override
  public byte[] execJsOnAppWithResult(String appId, String func, Map<String, Object> args){
    return nativeExecJsOnAppWithResult(appId, func, args);
  }
  @Override
  public int destoryAppContext(String appId){
    return nativeDestoryAppContext(appId);
  }

  @Override
  public void postMessage(String appId, byte[] data){
    // new String(data) decodes with the platform default charset, and a null array throws before
    // the manager is reached.
    WMLBridgeManager.getInstance().postMessage(appId, new String(data));
  }

  @Override
  public void dispatchMessage(String target, String ret, byte[] data, String callbackId){
    WMLBridgeManager.getInstance().dispatchMessage(ret, target, new String(data), callbackId);
  }

  /**
   * These are bound at run time to a loaded native library, and if none supplies them, the Java
   * language rules make every call throw UnsatisfiedLinkError.
   */
  private native int nativeInitAppFramework(String appId, String framework, WXJSObject[] args);
  private native int nativeCreateAppContext(String appId,String pageName, Map<String, Object> options);
  private native int nativeExecJsOnApp(String appId, String func, WXJSObject[] args);
  private native byte[] nativeExecJsOnAppWithResult(String appId,String func, Map<String, Object> args);
  private native int nativeDestoryAppContext(String appId);

}
