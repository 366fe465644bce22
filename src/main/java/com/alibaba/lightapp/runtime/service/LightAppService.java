/*
 * Runs as an unbound, non-sticky service whose job is to start step counting through
 * StepCountManager once IMEngine is initialized. onCreate calls tryStartService, which reposts
 * itself on the main thread every 5 seconds until IMEngine is ready or its retry budget runs out.
 * startStepCount then reads the config switch from the server when a user is logged in, or from
 * the saved preference otherwise, and stops the service if the switch is off or starting fails.
 * The static isOnRepeat flag records whether the service stopped itself, and onDestroy checks it
 * before logging a statistics event.
 */
package com.alibaba.lightapp.runtime.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.collection.ArrayMap;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.sensor.StepCountManager;
import com.alibaba.wukong.im.IMEngine;

import java.util.Map;

import taurus.MainThreadHandler3;
import taurus.PreferenceStore;
import taurus.UserProfileEngine;

/**
 * a background service that starts step counting
 *
 */
public class LightAppService extends Service {

    private StepCountManager mStepCountManager;
    /**
     * Retry budget: starting at 3, the check in tryStartService passes on calls that see 3, 2 and
     * 1 and gives up on the one that sees 0, so there are at most three attempts about 5 seconds
     * apart.
     */
    private int mStepCountServiceMaxRetry = 3;
    /**
     * Static, so its value outlives a single service instance; onCreate sets it to true, and it is
     * set to false on every path where the service stops itself.
     */
    private static Boolean isOnRepeat = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No work happens here; everything starts from onCreate, and the system will not recreate
        // the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isOnRepeat = true;
        // Must be assigned before tryStartService, because startStepCount and stopStepCount use
        // it.
        mStepCountManager = StepCountManager.getInstance(getApplicationContext());
        RuntimeTrace.trace("step", "stepcount", "LightAppService onCreate");
        tryStartService();
    }

    private void tryStartService(){
        // Post-decrement, so the comparison uses the value before this attempt is counted.
        if (mStepCountServiceMaxRetry-- <= 0) {
            RuntimeTrace.trace("step", "stepcount", "give up service start retry");
            isOnRepeat = false;
            this.stopSelf();
            return;
        }
        if (!IMEngine.isInitialized()) {
            RuntimeTrace.trace("step", "stepcount", "IMEngine init false");
            // The retry runs on the main thread after 5000 ms and holds a reference to this
            // service until it runs.
            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryStartService();
                }
            }, 5 * 1000);
        } else {
          startStepCount();
        }
    }

    @Override
    public void onDestroy() {
        // Counting is stopped only when the switch reports closed; otherwise it keeps running
        // after this service is destroyed.
        if(!StepCountManager.isSwitchOpened()) {
            stopStepCount();
        }

        if(isOnRepeat){
            try{
                Map<String,String> map = new ArrayMap<String,String>();
                map.put("lightapp_ondestory","onDestory");
                ((Statistics) Doraemon.getArtifact("STATISTICS")).customEvent("Page_Fitness_Step","Page_Fitness_Step_-LightAppService-StepCount", map);
            }catch (Throwable t){
                RuntimeTrace.trace("step", "stepcount", "CoreService destroy error : "+ t.getLocalizedMessage());
            }
        }
        super.onDestroy();

    }

    private void startStepCount() {
        boolean isCurAccountShowStepCount;
        if (UserProfileEngine.getInstance().getCurrentUid() > 0) {
            // 从服务端获取配置开关
            isCurAccountShowStepCount = ContactInterface.getInterfaceImpl().getConfigSwitch("health_step_count",true);
            // Stores the server value so a later start with no logged-in uid falls back to it.
            PreferenceStore.putBoolean(getApplicationContext(),"pref_key_step_config_status",isCurAccountShowStepCount);
        } else {
            // 获取本地保存的配置开关
            isCurAccountShowStepCount = PreferenceStore.getBoolean(getApplicationContext(),"pref_key_step_config_status",true);
        }

        // The service stays alive only when the switch is on and StepCountManager reports a
        // successful start; every other path falls through to stopSelf.
        if (isCurAccountShowStepCount) {
            if (mStepCountManager.startStepCount()) {
                return;
            }
        } else {
            RuntimeTrace.trace("step", "stepcount", "Config switch off");
        }

        isOnRepeat = false;
        this.stopSelf();
    }

    private void stopStepCount() {
        if(mStepCountManager != null) {
            mStepCountManager.stopStepCount();
        }
    }
}
