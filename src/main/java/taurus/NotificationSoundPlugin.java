/*
 * Plugin registered as tele_conf_im_notification_sound_enable, with getName returning the same
 * key. isAvailable is true only while no video conference is ongoing.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@SuppressWarnings("unused")
@RegisterPlugin("tele_conf_im_notification_sound_enable")
public class NotificationSoundPlugin extends EmptyApiCall {

    @Override
    public Boolean isAvailable() {
        return new ConfFeatureChecker().isNoVideoConfOngoing();
    }

    @Override
    public String getName() {
        return "tele_conf_im_notification_sound_enable";
    }
}
