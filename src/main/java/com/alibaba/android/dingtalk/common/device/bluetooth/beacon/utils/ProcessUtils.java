/*
 * Finds the name of the current Android process by matching its pid against the running app
 * processes, and treats it as the main process when that name equals the application package name.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.beacon.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    Context context;

    public ProcessUtils(Context context){
        this.context = context;
    }

    public String getProcessName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == getPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public String getPackageName2(){
        return context.getApplicationContext().getPackageName();
    }

    public int getPid(){
        return android.os.Process.myPid();
    }

    public boolean isMainProcess(){
        // equals is called on the package name, so a null process name (no pid matched) gives
        // false rather than throwing.
        return getPackageName2().equals(getProcessName());
    }
}
