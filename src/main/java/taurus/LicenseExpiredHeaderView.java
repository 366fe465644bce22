/*
 * Shows a session header while the license is expired. init shows the header at once if the
 * license manager already reports expiry, then listens for LicenseExpiredMessage events that show
 * or hide it through the stored refresher. release stops listening and hides the header, so init
 * and release are expected to come in pairs.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.im.login.LicenseExpiredMessage;

/**
 * license 过期提醒会话头信息
 */
public class LicenseExpiredHeaderView implements HeaderSource {

    private static final String TAG = "LicenseExpiredHeaderView";

    private HeaderRefresher headerCallback;

    /**
     * Kept in a field so that the very same listener object is passed to both subscribe and
     * unsubscribe.
     */
    private MessageListener2<LicenseExpiredMessage> messageListener = (message) -> onLicenseExpired(message);

    @Override
    public void init(Context context, HeaderRefresher callback) {
        this.headerCallback = callback;
        if (LicenseManager.getInstance().isExpired()) {
            headerCallback.show();
        }
        ServiceLocator2.subscribe(LicenseExpiredMessage.class, messageListener);
    }

    @Override
    public String getType() {
        return "license_expired";
    }

    @Override
    public View createView(Context context, ViewGroup container, HeaderRefresher callback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)context;
        View headerView = activity.getLayoutInflater().inflate(R.layout.layout_taurus_session_header_license, null, false);
        headerView.setOnClickListener(LicenseExpiredHeaderView::onHeaderClicked);
        return headerView;
    }

    private static void onHeaderClicked(View v) {
    }

    @Override
    public int getPriority() {
        return 10000;
    }
    @Override
    public void release(HeaderRefresher callback) {
        // This hides through the refresher passed to release, not through the one stored by init.
        ServiceLocator2.unsubscribe(LicenseExpiredMessage.class, messageListener);
        callback.hide();
    }

    /**
     * A null message, or one that arrives before init has stored a refresher, is dropped.
     * Otherwise the licenseExpired flag in the message decides whether to show or hide.
     */
    private void onLicenseExpired(LicenseExpiredMessage licenseExpiredMessage) {
        if (licenseExpiredMessage == null) {
            return;
        }
        TaurusLog2.logInfo(TAG, "licenseExpiredMessageMessageReceiver " + licenseExpiredMessage.licenseExpired);
        if (headerCallback == null) {
            return;
        }
        if (licenseExpiredMessage.licenseExpired) {
            headerCallback.show();
        } else {
            headerCallback.hide();
        }
    }


}
