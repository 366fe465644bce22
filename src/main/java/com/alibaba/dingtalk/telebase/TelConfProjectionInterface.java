/*
 * Declares the conference screen-projection API as a plugin registered under
 * "module_teleConfProjection". It covers starting and stopping projection for a space, starting
 * screen capture from an Intent with an optional Notification, pausing and resuming, feeding raw
 * YUV frames, and registering status handlers. Callers obtain the instance through
 * getInterfaceImpl. In this class every method body is empty, so the queries answer false or null
 * and the commands have no effect.
 */
package com.alibaba.dingtalk.telebase;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.listener.OnVideoProjectionListener;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

/**
 * 用于投屏功能
 */
@RegisterPlugin("module_teleConfProjection")
public class TelConfProjectionInterface extends BaseRuntimeInterface {
    public TelConfProjectionInterface() {
    }

    public TelConfProjectionInterface(boolean init) {
        super(init);
    }

    /**
     * Resolves the instance from the ServiceLocator singleton, using this class as the key.
     */
    public static TelConfProjectionInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(TelConfProjectionInterface.class);
    }

    public void setVideoProjectionListener(OnVideoProjectionListener listener) {
    }

    public void startProjection(Context context, long spaceId, String title) {
    }

    public void startProjection(Context context, long spaceId) {
    }

    public void stopProjection() {
    }

    public void addRemoteProjection(long remoteSpaceId) {

    }

    public void startScreenCapture(Intent data, Notification note, boolean tried) {

    }


    public void startScreenCapture(Intent data, Notification note) {

    }

    public void startScreenCapture(Intent data) {

    }

    public void startScreenCapture() {

    }

    public void pauseScreenCapture() {

    }

    public void resumeScreenCapture() {

    }

    public void feedYUVData(byte[] data, int width, int height) {

    }

    public boolean isProjectionRunning() {
        return false;
    }

    public interface StatusHandler {
        public void onStatusChange(String value);
    }

    public void registStatusHandler(StatusHandler handler) {

    }

    public void unregistStatusHandler(StatusHandler handler) {

    }

    /**
     * Here this returns null rather than an empty list, so callers must check for null.
     */
    public List<String> getUsers() {
        return null;
    }
}
