/*
 * Marks a window message as read through DingService and tells other components. On success it
 * posts a DingMsgReadStatusChangedMessage carrying the first argument, and on error it logs the
 * code and message. openWindow only hands its arguments to NotificationDismisser.
 */
package taurus;

import com.alibaba.taurus.ding.readinfo.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.DingService;

public class WindowMessagePresenter {
    private static final String TAG = "WindowComponentPresenter";

    public void markRead(final String windowConutMessage, String windowCallBack) {
        DingService service = ServiceLocator2.get(DingService.class);
        // With no DingService registered, the call does nothing and neither callback runs.
        if (service != null) {
            service.requestDingEnabled(windowConutMessage, windowCallBack, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    handleSuccess(aBoolean);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    handleError(errorInfo);
                }

                public void handleError(ErrorInfo errorInfo) {
                    String errorMsg = errorInfo.code + "#" + errorInfo.message;
                    Logger8.error("TaurusIm", TAG, "markRead:" + errorMsg);
                }

                public void handleSuccess(Boolean aBoolean) {
                    // Posted whatever Boolean comes back, so listeners hear of the change even
                    // when the value is false.
                    ServiceLocator2.post(new DingMsgReadStatusChangedMessage(windowConutMessage));
                }
            });
        }
    }

    public void openWindow(String extra, String windowCallBack) {
        NotificationDismisser.dismissWindow(extra, windowCallBack);
    }

}
