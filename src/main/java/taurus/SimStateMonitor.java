/*
 * Clears the memory-cached SIM operator name and SIM operator when the system broadcasts a SIM
 * state change, so the telephony hooks query the API again. A lazily created singleton builds the
 * receiver once and registers it on the application context from a background task.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import taurus.PrivacyCacheKeys.SimOperatorCache;
import taurus.PrivacyCacheKeys.SimOperatorNameCache;

public class SimStateMonitor {

    private static volatile SimStateMonitor INSTANCE;

    private SimStateMonitor() {
    }

    public static SimStateMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (SimStateMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SimStateMonitor();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set on the first registerReceiver call; once non-null, later calls build and register
     * nothing.
     */
    private BroadcastReceiver receiver;

    public static final String ACTION_SUBINFO_RECORD_UPDATED = "android.intent.action.ACTION_SUBINFO_RECORD_UPDATED";
    public static final String ACTION_SIM_STATE_CHANGED      = "android.intent.action.SIM_STATE_CHANGED";

    public void registerReceiver()
    {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    // Only SIM_STATE_CHANGED clears the entries. ACTION_SUBINFO_RECORD_UPDATED is
                    // in the filter but has no effect here.
                    if (ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
                        AopLogger.log("SimStateMonitor", "[SimStateMonitor]clear SimOperatorCache");
                        // clear sim state when updated
                        SimOperatorNameCache.clearSimOperatorName();
                        SimOperatorCache.clearSimOperator();
                    }
                }
            };

            // Registration happens later, in a background task, so broadcasts sent before it runs
            // are not seen.
            BackgroundTaskFactory.create("SimStateMonitor").start(new Runnable() {
                @Override
                public void run() {
                    AopLogger.log("SimStateMonitor", "[SimStateMonitor]registerReceiver");
                    Context ctx = AppContextHolder.getInstance().getContext();

                    IntentFilter filter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
                    filter.addAction(ACTION_SUBINFO_RECORD_UPDATED);
                    // Failures are swallowed, and because receiver is already set, later
                    // registerReceiver calls do nothing.
                    try {
                        ctx.registerReceiver(receiver, filter);
                    } catch (Throwable t) { 
                    }
                }
            });
        }
    }
}
