/*
 * Sets up screening of activity launches for this process. A lazily created singleton stores the
 * context, initializes SXSecurityGuard and logs its result, then on Android 10 and later replaces
 * the system activity service entry with ActivityTaskHook's proxy.
 */
package com.jaltatix.emm.hook;

import android.content.Context;
import android.os.Build;

import com.jaltatix.emm.hook.activity.ActivityTaskHook;
import com.jaltatix.emm.log.EmmLogUtils;
import com.zenraria.SXSecurityGuard;

/**
 * Hook入口类
 */
public class JaltaTixHook {

    private static final String TAG = "JaltaTixHook";

    /**
     * Declared volatile so that, with the double-checked locking below, another thread never sees
     * a partly constructed instance.
     */
    private volatile static JaltaTixHook INSTANCE;

    private Context mContext;

    public static JaltaTixHook getInstance(){
        if (INSTANCE == null){
            synchronized (JaltaTixHook.class){
                if(INSTANCE == null){
                    INSTANCE = new JaltaTixHook();
                }
            }
        }
        return INSTANCE;
    }
    
    public void initHook(Context context) {
        this.mContext = context;
        int uMsgMethodBlackResult = SXSecurityGuard.init(context);
        EmmLogUtils.i("EmmSDK","SXSecurityGuard init:" + uMsgMethodBlackResult);
        // The hook is only installed from API 29 upward, so ActivityTaskHook's branches for older
        // releases are not reached through this entry point.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q){
            ActivityTaskHook activityTaskHook = new ActivityTaskHook(mContext);
            activityTaskHook.hookService();
        }
    }
}
