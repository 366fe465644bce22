/*
 * Handles the stream-subscribe-MCU-failed event by showing a status warning dialog on the
 * foreground activity; the event is reported as handled even if the dialog is skipped.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.McsCodeAndroid;
import com.alibaba.android.mozisdk.statistic.Event;

/**
 * 拉流失败
 */
public class SubscribeMcuFailedHandler implements ConfEventHandler{
    @Override
    public boolean handleEvent(final IConfSession session, final Event event) {
        if(session != null && event != null) {
            if(event.code == McsCodeAndroid.kMcsStreamSubscribeMcuFailed.getCode()){
                showSubscribeFailedDialog(session);
                return true;
            }
        }
        return false;
    }

    /**
     * 显示拉流失败的对话框
     */
    private void showSubscribeFailedDialog(final IConfSession session) {
        // Skipped when the video UI v2 flag is off, the session has info flag X, or there is no
        // valid foreground activity.
        if(!ConferenceFeatureFlags.isVideoUiV2()) return;
        if(ConfUtils3.isInfoFlagX(session))return;
        Activity activity = TeleConfTools.getForegroundActivity();
        if(ActivityUtils.isActivityValid(activity)) {
            ConfMediaFailDialog.showStatusWarning(activity, session);
        }
    }
}
