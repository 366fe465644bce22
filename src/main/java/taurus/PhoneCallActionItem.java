package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;

public class PhoneCallActionItem extends ChatPluginKey {

    private static final String TAG = "CallActionItem";

    public PhoneCallActionItem() {
        title = AppContext2.getContext().getString(R.string.dtmeeting_phone_text);
        icon = AppContext2.getContext().getString(R.string.taurus_v2_icon_phonevideo_fill);
        order = 300;
        key = "complexAudioOption";
        listener = new ActionItemListener() {
            @Override public void onActionClick(ActionContext2 actionContext, ChatPluginKey dcticBase) {
                try {
                    UserIdentityObject user = new UserIdentityObject();
                    user.uid = Long.parseLong(actionContext.user.vieweeAccountId);
                    if (null != actionContext.user.name) {
                        user.nick = actionContext.user.name.value;
                    }
                    user.isActive = true;
                    MeetingManager.instance.cacheUserBean(actionContext.user);
                    TelConfInterfaceImpl.getInterfaceImpl()
                            .nav2QuickStartCallDialog((Activity) actionContext.context , user);
                } catch (Exception e) {
                    MeetingLog.errorWithThrowable(TAG, "onActionClick", e);
                }
            }

            @Override public boolean isVisible(ActionContext2 actionContext) {
                return false;
            }

            @Override public boolean isEnabled(ActionContext2 actionContext) {
                return false;
            }
        };
    }
}
