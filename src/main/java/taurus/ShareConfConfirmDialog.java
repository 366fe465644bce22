/*
 * Picks which dialog is shown for sharing a conference. The container reads a "showDialogImpl"
 * slot from its raw config, and the static entry points ask that slot for an implementation only
 * when ConfigUtils.isMobanFrameworkEnabled() is true. When the slot is off or yields nothing, they
 * use DefaultShareConfDialog, which chooses between ShareConfSelectDialogV3 and the older share
 * flow by a feature flag. Each static call builds a new container, so the config is looked up
 * again every time.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.wukong.Callback;

/**
 * 会议分享弹框，插槽未提供实现时使用默认弹框。
 */
@RegisterContainer("dt_tele_share_conf_confirm_dialog")
public class ShareConfConfirmDialog implements RawConfigAware {

    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null :
            ConfigManager3.getInstance().getRawConfig("dt_tele_share_conf_confirm_dialog");


    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Two entry points: one works from a live session, the other reports the chosen invite back
     * through the callback.
     */
    public interface ShareConfDialog {
        void show(Activity activity, IConfSession session);

        void showWithCallback(Activity activity, ConversationInfo conversationInfo, Callback<InviteRequest2> cb);
    }

    public static class DefaultShareConfDialog implements ShareConfDialog {

        @Override
        public void show(Activity activity, IConfSession session) {
            // The same flag is checked on each call, so changing it at runtime switches the dialog
            // for the next call.
            if (ConferenceFeatureFlags.isMoziShareDialogV3Enabled()) {
                ShareConfSelectDialogV3.showShareDialog(activity, session);
            } else {
                ConfShareHelper.share2(activity, session);
            }
        }

        @Override
        public void showWithCallback(Activity activity, ConversationInfo conversationInfo, Callback<InviteRequest2> cb) {
            if (ConferenceFeatureFlags.isMoziShareDialogV3Enabled()) {
                ShareConfSelectDialogV3.showRequestShareDialog(activity, conversationInfo, cb);
            } else {
                ShareConfSelectDialog.showRequestShareDialog(activity, conversationInfo, cb);
            }
        }
    }

    /**
     * Resolves the slot to a ShareConfDialog from rawConfig; callers treat a null result as "no
     * implementation" and fall back to the default dialog.
     */
    @Slot(value = "showDialogImpl"
            , description = ""
            , defaultValue = SlotDefaultValue.EMPTY)
    public ShareConfDialog showDialog() {
        return ConfigReader.read(rawConfig, "showDialogImpl",
                this, "", ShareConfDialog.class, false);
    }

    /**
     * Uses the slot only when the framework flag is on; otherwise, or when the slot returns null,
     * it uses DefaultShareConfDialog, so dialog is never null at the call below.
     */
    public static void show(Activity activity, IConfSession session) {
        ShareConfDialog dialog = null;
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            dialog = new ShareConfConfirmDialog().showDialog();
        }
        if (dialog == null) {
            dialog = new DefaultShareConfDialog();
        }
        dialog.show(activity, session);
    }

    /**
     * Same selection order as show(Activity, IConfSession), but forwards to the callback variant
     * so the caller receives the invite request.
     */
    public static void showWithCallback(Activity activity,
                                        ConversationInfo conversationInfo,
                                        Callback<InviteRequest2> cb) {
        ShareConfDialog dialog = null;
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            dialog = new ShareConfConfirmDialog().showDialog();
        }
        if (dialog == null) {
            dialog = new DefaultShareConfDialog();
        }
        dialog.showWithCallback(activity, conversationInfo, cb);
    }


}
