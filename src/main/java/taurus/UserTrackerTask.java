/*
 * Startup task for processes whose name has no colon that sets up usage tracking.
 * registerListeners records six network tracking events and starts TraceActivator with
 * channel_list 600000. It then registers a connectivity receiver and logs the current network type
 * once. Finally it subscribes to AppStateEvent to log the VIP tag each time the state equals 1.
 * The receiver logs the network type again on every connectivity broadcast.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.android.trace.TraceActivator;

import java.util.HashMap;

public class UserTrackerTask extends AlphaTask {

    static private final String taskName = "UserTracker";

    public UserTrackerTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        registerListeners();
    }

    private void registerListeners() {

        EventTracker3.track("network", "network", "1207");
        EventTracker3.track("network", "network", "210011");
        EventTracker3.track("network", "network", "240123");
        EventTracker3.track("network", "network", "210023");
        EventTracker3.track("network", "network", "210100");
        EventTracker3.track("network", "network", "210025");
        final TraceActivator traceActivator = new TraceActivator();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("channel_list", "600000");
        traceActivator.start(hashMap);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContext2.getApplication().registerReceiver(connectivityReceiver, intentFilter);
        reportNetworkType();

        ServiceLocator2.subscribe(AppStateEvent.class, new MessageListener2() {
            @Override
            public void onMessage(Message2 msg) {
                AppStateEvent appStateEvent = (AppStateEvent) msg;
                if (appStateEvent.getState() != 1) {
                    return;
                }
                VipService vipService = ServiceLocator2.getService(VipService.class);
                if (vipService != null) {
                    String vipTag = vipService.getVipTag();
                    // A null tag is logged as an empty string; when VipService is missing nothing
                    // is logged.
                    if (vipTag == null) {
                        vipTag = "";
                    }
                    TraceLogger2.logCounter("vipLayer", vipTag);
                }
            }
        });
    }

    private void reportNetworkType() {
        // The result of getNetworkInfo is dereferenced directly, so a null there throws; the type
        // int is logged as its decimal string.
        TraceLogger2.logCounter("network_type", String.valueOf(NetworkUtil.getNetworkInfo(AppContext2.getApplication()).getType()));
    }

    /**
     * The field initializer runs at construction, before execute, so the receiver already exists
     * when registerListeners registers it.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with the connectivity action trigger a report; any other action is
            // ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                reportNetworkType();
            }
        }
    };
}
