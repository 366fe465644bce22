/*
 * Controls the new-message notification switch. It reads the current state from
 * NotificationConfigService and writes changes back, showing a loading dialog while a write is in
 * progress. Turning the switch off first asks for confirmation. When the user backs out, or when a
 * write fails, the view's switch is set back. After detach, the context, view and loading helper
 * are cleared, and callbacks that arrive later touch nothing.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog;

public class NewMsgNotificationPresenterImpl implements NewMsgNotificationContract.NotificationPresenter {

    private static final String TAG = "NewMsgNotificationPresenterImpl";

    private NewMsgNotificationContract.NotificationView view;
    private CancelableLoadingDialog loadingHelper = new CancelableLoadingDialog();
    private Context context;

    /**
     * Records whether the close dialog ended with the confirm button, so the dismiss listener
     * knows whether to restore the switch.
     */
    private boolean confirmed = false;

    public NewMsgNotificationPresenterImpl(NewMsgNotificationContract.NotificationView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setNotificationEnabled(boolean notificationEnabled) {
        // Only turning the switch off needs confirmation; turning it on is written at once.
        if (!notificationEnabled) {
            showCloseConfirm(context.getResources().getString(ResourceIds7.StringIds.notification_close_im));
        } else {
           updateSetting(notificationEnabled);
        }
    }

    @Override
    public void loadState() {
        NotificationConfigService.INSTANCE.fetchNotificationType(new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorInfo error) {
                // A failed read shows the switch as on. On success, any value other than 0 is on,
                // for example 2 is on and 0 is off.
                notifyView(true);
            }

            @Override
            public void onSuccess(Integer result) {
                notifyView(result != 0);
            }
        });
    }

    @Override
    public void detach() {
        // hideLoading runs first, while context is still set. After this, the context null check
        // makes showLoading and hideLoading skip the cleared helper.
        hideLoading();
        loadingHelper = null;
        context = null;
        view = null;
    }

    private void notifyView(boolean isOpen) {
        if (view != null) {
            view .setSwitchChecked(isOpen);
        }
    }

    private void notifySetError() {
        if (view != null) {
            // Reads the message through context, which detach clears together with view, so the
            // view check also covers context.
            view.showError(context.getResources().getString(ResourceIds7.StringIds.notification_set_error));
        }
    }

    private void updateSetting(boolean notificationEnabled) {
        showLoading();
        NotificationConfigService.INSTANCE.setNotificationType(notificationEnabled, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo error) {
                TaurusLog2.logError(TAG,"设置im新消息通知失败");
                hideLoading();
                // On failure the switch is set to the opposite of the value that was asked for,
                // for example back to on after a failed close.
                notifyView(!notificationEnabled);
                notifySetError();
            }

            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                notifyView(notificationEnabled);
            }
        });
    }



    private void showLoading() {
        if (context != null) {
            loadingHelper.show(context, null);
        }
    }

    private void hideLoading() {
        if (context != null) {
            loadingHelper.dismissDialog();
        }

    }

    public interface ConfirmCallback {
        void onResult(boolean isConfirm);
    }

    /**
     * 显示关闭新消息通知的确认弹窗
     *
     * @param message 要显示的消息
     */
    private void showCloseConfirm(String message) {
        // Reset on every show, so a confirmation from an earlier dialog cannot carry over.
        confirmed = false;
        new TaurusAppcompatDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(ResourceIds7.StringIds.notification_close_confirm),
                        (di, i) -> onConfirmClose(di, i))
                .setNegativeButton(context.getString(ResourceIds7.StringIds.notification_close_cancel),
                        (di, i) -> onCancelClose(di, i))
                .setOnDismissListener(
                        di -> onDialogDismissed(di))
                .create().show();
    }

    private void onConfirmClose(DialogInterface di, int i) {
        confirmed = true;
        updateSetting(false);
    }

    private void onCancelClose(DialogInterface di, int i) {
        confirmed = false;
    }

    private void onDialogDismissed(DialogInterface di) {
        // Dismissal without confirmation, by cancel or back, puts the switch back on, because the
        // view had already shown it as off.
        if (!confirmed) {
            notifyView(true);
        }
    }
}
