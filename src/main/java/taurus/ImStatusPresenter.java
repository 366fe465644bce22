/*
 * Shows the IM link's state beside the home header's title: "not connected" while the long link is
 * down, "receiving" while the offline messages are caught up, nothing (the text hidden) otherwise.
 * start shows the state and follows the catch-up through the IM SDK's offline-sync events;
 * refresh shows it again; release stops following.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.alibaba.wukong.sync.WKOfflineSyncListener;

public class ImStatusPresenter implements WKOfflineSyncListener {

    private final TextView statusView;
    private boolean started;

    public ImStatusPresenter(TextView statusView) {
        this.statusView = statusView;
    }

    public void start() {
        if (!started) {
            started = true;
            WKManager.registerListener(this);
        }
        refresh();
    }

    /** True while the IM long link is down. */
    public boolean isDisconnected() {
        return !WKManager.isConnected();
    }

    public void refresh() {
        if (statusView == null) {
            return;
        }
        if (isDisconnected()) {
            statusView.setText(R.string.im_header_status_disconnected);
            statusView.setVisibility(View.VISIBLE);
        } else if (WKManager.isReceivingOfflineMsg()) {
            statusView.setText(R.string.im_header_status_receiving);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    public TextView getStatusView() {
        return statusView;
    }

    @Override
    public void onStartSync(boolean isTooLong2) {
        ThreadPool.getMainHandler().post(this::refresh);
    }

    @Override
    public void onEndSync(boolean isTooLong2) {
        ThreadPool.getMainHandler().post(this::refresh);
    }

    public void release() {
        if (started) {
            started = false;
            SyncStatusNotifier.getInstance().unregisterListener(this);
        }
    }
}
