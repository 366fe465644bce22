/*
 * Shows a confirmation dialog on the top activity for session system messages of type 1000, the
 * conference control request. setSession registers a listener with the session's
 * SessionEventRegistry and markReady removes it, so requests are handled only between those two
 * calls.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

/**
 * 处理会议控制请求消息
 */
public class ConfControlBehavior extends BaseConfBehavior {

    private static final String TAG = "ConfControlBehavior";

    /**
     * Kept alongside the base class copy so that the inner listener and markReady can reach the
     * session; it stays null until setSession runs.
     */
    private IConfSession confSession;
    private ControlRequestListener listener;


    @Override
    public void setSession(IConfSession confSession) {
        super.setSession(confSession);
        this.confSession = confSession;
        // setSession dereferences its argument, so it needs a non-null session. Each call
        // registers a new listener and overwrites the one stored in the field.
        SessionEventRegistry sessionEventRegistry =
                confSession.getComponent(SessionEventRegistry.class);
        if (sessionEventRegistry != null) {
            sessionEventRegistry.addListener(listener = new ControlRequestListener());
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        if (confSession != null){
            SessionEventRegistry sessionEventRegistry = confSession.getComponent(SessionEventRegistry.class);
            if (sessionEventRegistry != null) {
                sessionEventRegistry.removeListener(this.listener);
            }
        }
    }

    class ControlRequestListener implements SessionEventRegistry.SessionEventListener {

        @Override
        public void onSessionEvent(SystemMessage systemMessage) {
            if (systemMessage != null && isControlRequest(systemMessage)) {
                DDLog.d(TAG, "TYPE_CONF_CONTROL_REQUEST");

                Activity topActivity = TeleConfHelper.getTopActivity();
                // With no foreground activity there is nowhere to show the dialog, so the message
                // is logged and dropped.
                if (topActivity == null) {
                    DDLog.b(TAG, "TYPE_CONF_CONTROL_REQUEST topActivity null!");
                    return;
                }
                // 1000: 会议控制请求
                if (1000 == systemMessage.type) {
                    ControlEnsureDialog.show(topActivity, systemMessage, confSession);

                }
            }
        }

        private boolean isControlRequest(SystemMessage systemMessage) {
            if (systemMessage == null) {
                return false;
            }
            return 1000 == systemMessage.type;
        }


    }

}
