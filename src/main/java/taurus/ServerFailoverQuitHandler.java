/*
 * On the server-failover-quit code, shows a quit dialog on a valid foreground activity when the
 * session exists and the alert flag is on. It returns true for that code whether or not a dialog
 * appeared.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;

import owt.base.McsCode;

/**
 * 处理服务端故障转移退出事件
 */
public class ServerFailoverQuitHandler implements ConfEventHandler{
    @Override
    public boolean handleEvent(final IConfSession session, Event event) {
        if(event.getCode() == McsCode.kMcsServerFailoverQuit.getCode()){
            if(session != null && ConferenceFeatureFlags.isServerExceptionQuitAlertEnabled()){
                Activity activity = TeleConfTools.getForegroundActivity();
                if(ActivityUtils.isActivityValid(activity)) {
                    ServerFailOverDialog.showQuitDialog(activity, new Runnable() {
                        @Override
                        public void run() {
                            // When the dialog's action runs, the same value goes to updateRole if
                            // recording is allowed for the session, and to setRetryCount
                            // otherwise.
                            if (ConfSessionUtil.isRecordingAllowed(session)) {
                                session.updateRole(65620);
                            } else {
                                session.setRetryCount(65620);
                            }
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }
}
