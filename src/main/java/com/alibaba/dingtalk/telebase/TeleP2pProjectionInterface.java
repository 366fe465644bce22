/*
 * Declares the peer-to-peer screen projection API. Capture is started from a screen-capture result
 * Intent with a Notification, and projection is started with a project key. Progress is reported
 * to listeners added through addProjectionStatusListener. Every method body here is empty, and
 * isProjectionRunning answers false.
 */
package com.alibaba.dingtalk.telebase;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

/**
 * p2p投屏
 */

public class TeleP2pProjectionInterface extends BaseRuntimeInterface {

    /**
     * Callbacks cover the start of projection, numeric status codes, progress given as progress
     * out of maxSize, and text messages.
     */
    public interface ProjectionStatusListener {
        //投屏开始回调
        void onStarted();

        //投屏状态码回调
        void onStatusCode(int statusCode);

        //投屏进度回调
        void onProgress(int maxSize, int progress);

        //投屏提示消息回调
        void onMessage(String message);
    }

    public TeleP2pProjectionInterface() {
    }

    public static TeleP2pProjectionInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(TeleP2pProjectionInterface.class);
    }

    public void startScreenCapture(Activity context, Intent data, Notification note, boolean tried) {

    }

    public void startProjection(Activity context, String projectKey) {

    }

    //增加投屏状态监听
    public void addProjectionStatusListener(ProjectionStatusListener listener) {

    }

    //移除投屏状态监听
    public void removeProjectionStatusListener(ProjectionStatusListener listener) {

    }

    public void stopProjection() {

    }

    public boolean isProjectionRunning() {
        return false;
    }

}
