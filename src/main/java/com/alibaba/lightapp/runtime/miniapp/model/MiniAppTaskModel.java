/*
 * A running mini-app task as the task manager sees it: its Android task id, the activity at its
 * base (and that activity's class name), the mini app it shows with the Ariver start params, and
 * when its keep-alive period started.
 */
package com.alibaba.lightapp.runtime.miniapp.model;

import android.app.Activity;
import android.os.Bundle;

public class MiniAppTaskModel {

    private int taskId;
    private String baseActivityName;
    private Activity baseActivity;
    private String miniAppId;
    private Bundle extras;
    private long startKeepAliveTime;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getBaseActivityName() {
        return baseActivityName;
    }

    public void setBaseActivityName(String baseActivityName) {
        this.baseActivityName = baseActivityName;
    }

    public Activity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public long getStartKeepAliveTime() {
        return startKeepAliveTime;
    }

    public void setStartKeepAliveTime(long startKeepAliveTime) {
        this.startKeepAliveTime = startKeepAliveTime;
    }
}
