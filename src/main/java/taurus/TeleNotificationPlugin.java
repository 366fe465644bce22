/*
 * A plugin registered under "and_tele_notification_plugin" that switches the conference
 * notification on the show and hide callbacks. Both callbacks reach ConferenceNotifier through the
 * application context, so they work without an Activity.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * Hides the conference notification on show and shows it again on hide.
 */
@RegisterPlugin(value = "and_tele_notification_plugin")
public class TeleNotificationPlugin implements LifecycleCallback {
    
    @Override
    public void onShow() {
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplication()).dismissNotification();
    }

    @Override
    public void onHide() {
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplication()).showConfNotification();
    }

}
