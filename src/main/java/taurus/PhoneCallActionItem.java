/*
 * Defines the chat plugin entry for a phone call, with key complexAudioOption and order 300,
 * taking its label and icon glyph from string resources. Its action turns the viewed user into an
 * active UserIdentityObject, caches the user bean in MeetingManager and opens the quick-start call
 * dialog. Any exception on that path is logged under CallActionItem and not rethrown.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;

public class PhoneCallActionItem extends ChatPluginKey {

    private static final String TAG = "CallActionItem";

    public PhoneCallActionItem() {
        label = AppContext2.getContext().getString(R.string.dtmeeting_phone_text);
        icon = AppContext2.getContext().getString(R.string.taurus_v2_icon_phonevideo_fill);
        order = 300;
        key = "complexAudioOption";
        listener = new ActionItemListener() {
            @Override public void onAction(ActionContext actionContext, ChatPluginKey dcticBase) {
                try {
                    UserIdentityObject user = new UserIdentityObject();
                    // vieweeAccountId must be a decimal long; any other text throws
                    // NumberFormatException, which the catch below handles.
                    user.uid = Long.parseLong(actionContext.userBean.vieweeAccountId);
                    // The nick stays unset when the name object is null.
                    if (null != actionContext.userBean.name) {
                        user.nick = actionContext.userBean.name.value;
                    }
                    user.isActive = true;
                    // Cached before the dialog opens, so later lookups by this user can find the
                    // bean without fetching it.
                    MeetingManager.instance.cacheUserBean(actionContext.userBean);
                    // The cast expects actionContext.context to be an Activity; a
                    // ClassCastException also ends in the catch below.
                    TelConfInterfaceImpl.getInterfaceImpl()
                            .nav2QuickStartCallDialog((Activity) actionContext.context , user);
                } catch (Exception e) {
                    MeetingLog.errorWithThrowable(TAG, "onActionClick", e);
                }
            }

            @Override public boolean isVisible(ActionContext actionContext) {
                return false;
            }

            @Override public boolean isEnabled(ActionContext actionContext) {
                return false;
            }
        };
    }
}
