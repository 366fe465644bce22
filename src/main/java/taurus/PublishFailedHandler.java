/*
 * Handles the stream-publish-failed event by showing a publish warning dialog on the foreground
 * activity, and reports the event as handled even when no dialog is shown.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.McsCodeAndroid;
import com.alibaba.android.mozisdk.statistic.Event;

/**
 * 处理推流失败事件
 */
public class PublishFailedHandler implements ConfEventHandler{

    @Override
    public boolean handleEvent(IConfSession session, Event event) {
        if(session != null && event != null) {
            if(event.code == McsCodeAndroid.kMcsStreamPublishFailed.getCode()){
                showPublishFailedDialog(session);
                return true;
            }
        }
        return false;
    }

    /**
     * 显示推流失败的对话框
     */
    private void showPublishFailedDialog(final IConfSession session) {
        // No dialog is shown unless the video UI v2 flag is on and the session lacks info flag X;
        // the foreground activity must also be valid.
        if(!ConferenceFeatureFlags.isVideoUiV2()) return;
        if(ConfUtils3.isInfoFlagX(session))return;

        Activity activity = TeleConfTools.getForegroundActivity();
        if(ActivityUtils.isActivityValid(activity)) {
            ConfMediaFailDialog.showPublishWarning(activity, session);
        }
    }
}
