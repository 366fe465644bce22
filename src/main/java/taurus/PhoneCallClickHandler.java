/*
 * Builds dialog click listeners that dial a user's phone number. A click first looks for the user
 * bean cached in MeetingManager; if none is found, it fetches the bean through MeetingUserUtils.
 * The bean's tenant id and employee code are then passed to ConfUtils5 to fetch the number, which
 * goes to PhoneDialer. The results arrive through callbacks, so each toast or dial first checks
 * that the activity is still alive. The dialog and the button index do not affect the outcome.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

/**
 * 对话框点击后获取用户号码并处理
 *
 */
public class PhoneCallClickHandler implements DialogFactory {

    @Override
    public DialogInterface.OnClickListener createClickListener(final Activity activity, final long userId) {
        // userId and activity are captured, so each listener is bound to one user and one screen.
        return (dialog, which) -> handleClick(userId, activity, dialog, which);
    }

    //handle dialog click
    private void handleClick(final long userId, final Activity activity, DialogInterface dialog, int which) {
        // The cache is keyed by the user id written as a decimal string.
        final UserBean user = MeetingManager.instance.getUserBean(String.valueOf(userId));
        if (user == null) {
            queryUserAndDial(activity, String.valueOf(userId));
        } else {
            dialUser(activity, user);
        }
    }

    //query user and try dial
    private void queryUserAndDial(final Activity activity, String userId) {
        MeetingUserUtils.fetchUserBean(userId, new ResultCallback() {
            @Override public void onError(ErrorInfo error) {
                handleError(error);
            }

            @Override public void onSuccess(Object result) {
                // A fetched bean goes straight to dialUser, the same path a cached bean takes.
                handleUserBean((UserBean) result);
            }

            public void handleUserBean(UserBean userBean) {
                dialUser(activity, userBean);
            }

            public void handleError(ErrorInfo errorInfo) {
            }
        });
    }

    //dial to user
    private void dialUser(final Activity activity, UserBean user) {
        ConfUtils5.INSTANCE.fetchStringConf(user.vieweeTenantId, user.vieweeEmployeeCode, new ResultCallback() {
            @Override public void onError(ErrorInfo error) {
                handleError(error);
            }

            @Override public void onSuccess(Object result) {
                handlePhone((String) result);
            }

            public void handleError(ErrorInfo error) {
                // The callback may arrive after the screen has closed; in that case no toast is
                // shown.
                if (!MeetingUserUtils.isActivityAlive(activity)) {
                    return ;
                }
                // The message from the error is shown when present; otherwise the generic
                // dtmeeting_get_phone_failed text is shown.
                if (!TextUtils.isEmpty(error.message)) {
                    ToastUtil.show(AppContext2.getContext(), error.message);
                } else {
                    ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.dtmeeting_get_phone_failed));
                }
            }

            public void handlePhone(String phone) {
                if (!MeetingUserUtils.isActivityAlive(activity)) {
                    return ;
                }
                // A null number and an empty number both get the failure toast instead of a dial.
                if (phone == null || TextUtils.isEmpty(phone)) {
                    ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.dtmeeting_get_phone_failed));
                } else {
                    PhoneDialer.dial(activity, phone);
                }
            }
        });
    }
}
