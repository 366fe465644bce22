/*
 * Converts between UserSettingsModel and a flat holder of a user id and notification and search
 * flags, in both directions. fromSettingsModel reads each model value through LongParser with
 * per-field defaults, and toSettingsModel copies the fields back. searchByMobileOff is flipped in
 * both directions, so a round trip keeps the original value.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.UserSettingsModel;

public class UserSettingsWrapper {
    public long uid;
    public boolean receiveMsg;
    public boolean noticeDetail;
    public boolean soundOn;
    public boolean shakeOn;
    public boolean receiveDingMsg;
    // Inverted against the model: true when the model's searchByMobileOff is false
    public boolean searchByMobileOff;
    public boolean tagTitleOn;

    /**
     * A null model yields null rather than an empty wrapper. The sound, shake, message, notice and
     * ding flags pass true as the default, and searchByMobileOff passes false before being
     * negated. tagTitleOn goes through LongParser.toBoolean with no default.
     */
    public static UserSettingsWrapper fromSettingsModel(UserSettingsModel model) {
        if (model == null) {
            return null;
        } else {
            UserSettingsWrapper settings = new UserSettingsWrapper();
            settings.uid = LongParser.toLong(model.uid);
            settings.soundOn = LongParser.toBooleanOrDefault(model.soundOn, true);
            settings.shakeOn = LongParser.toBooleanOrDefault(model.shakeOn, true);
            settings.receiveMsg = LongParser.toBooleanOrDefault(model.receiveMsg, true);
            settings.noticeDetail = LongParser.toBooleanOrDefault(model.noticeDetail, true);
            settings.receiveDingMsg = LongParser.toBooleanOrDefault(model.receiveDingMsg, true);
            settings.searchByMobileOff = !LongParser.toBooleanOrDefault(model.searchByMobileOff, false);
            settings.tagTitleOn = LongParser.toBoolean(model.tagTitleOn);
            return settings;
        }
    }

    public UserSettingsModel toSettingsModel() {
        UserSettingsModel model = new UserSettingsModel();
        model.uid = uid;
        model.soundOn = soundOn;
        model.shakeOn = shakeOn;
        model.receiveMsg = receiveMsg;
        model.noticeDetail = noticeDetail;
        model.receiveDingMsg = receiveDingMsg;
        // Negating again undoes the flip in fromSettingsModel: a model value of true becomes false
        // in the wrapper and true again here.
        model.searchByMobileOff = !searchByMobileOff;
        model.tagTitleOn = tagTitleOn;
        return model;
    }
}
