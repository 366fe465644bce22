/*
 * Shows a session header while the device is offline by observing connectivity LiveData tied to
 * the context's lifecycle. Tapping the header opens the system wireless settings.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.taurus.im.utils.NetConnectionLiveData;

public class NetworkErrorHeaderView implements HeaderSource {
    private static final String TAG = "NetworkErrorHeaderView";
    @Override
    public void init(Context context, HeaderRefresher callback) {
        // The context must be a LifecycleOwner, or the cast throws. The observer stays attached
        // for that lifecycle, and release does not remove it.
        NetConnectionLiveData liveData = new NetConnectionLiveData(context);
        liveData.observe(((LifecycleOwner) context), (isConnected) -> {
            onNetworkChanged(callback, isConnected);
        });
    }

    private static void onNetworkChanged(HeaderRefresher callback, Boolean isConnected) {
        // A connected state hides the header and a disconnected state shows it, so every
        // connectivity update re-applies the current state.
        if (isConnected) {
            callback.hide();
        } else {
            callback.show();
        }
    }

    @Override
    public String getType() {
        return "network_error";
    }

    @Override
    public int getPriority() {
        return 100000;
    }

    @Override
    public View createView(Context context, ViewGroup container, HeaderRefresher callback) {
        // Requires an Activity context, or the cast throws.
        Activity activity = (Activity)context;
        View headerView = activity.getLayoutInflater().inflate(R.layout.layout_taurus_session_header_network, null, false);
        headerView.setOnClickListener((v) -> openNetworkSettings(context, v));
        return headerView;
    }

    private static void openNetworkSettings(Context context, View v) {
        // Any Throwable, such as having no activity to handle the settings intent, is logged so
        // that the tap never crashes.
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable e) {
            TaurusLog2.logError(TAG, "im session start network setting fail:" + e.getMessage());
        }
    }

    @Override
    public void release(HeaderRefresher callback) {
        // This only hides the header; the LiveData observation set up in init is not touched here.
        callback.hide();
    }
}
