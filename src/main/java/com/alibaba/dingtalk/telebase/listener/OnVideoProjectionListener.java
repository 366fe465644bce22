/*
 * Told how screen projection to a meeting room device goes: started, stopped, failed with an error
 * code, the remote side's status code, and status changes of the projection conference.
 */
package com.alibaba.dingtalk.telebase.listener;

public interface OnVideoProjectionListener {

    void onStarted();

    void onStopped();

    void onError(int code);

    void onRemoteStatus(int status);

    void onStatusChanged(int status);
}
