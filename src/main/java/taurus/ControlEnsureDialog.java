/*
 * Asks the user to accept or reject a control request carried by a SystemMessage, then reports the
 * choice through the MoziControlAppI service and shows a toast with the outcome. show25 builds the
 * dialog, and either button calls sendControlResult with the matching flag. sendControlResult
 * builds the request and sends it asynchronously. Cancelling only logs, so no result is sent in
 * that case.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.sdk.idl.model.MoziControlAllowControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziControlCommonResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.MoziControlAppI;
import com.selrovel.idl.client.ServiceFactory;

public class ControlEnsureDialog {

    private static final String TAG = "ConfControlEnsureDialog";

    public static void show(final Activity activity, final SystemMessage systemMessage, final IConfSession session) {
        // All checks must pass: a message object with non-empty text, a session and a valid
        // activity. Otherwise only an error is logged.
        if (null == systemMessage || TextUtils.isEmpty(systemMessage.message) || null == session || !ActivityUtils.isActivityValid(activity)) {
            DDLog.error(TAG, "not show!");
            return;
        }

        DialogThemes.createDialogBuilder(activity)
                .setMessage(systemMessage.message)
                .setPositiveButton(AppResources4.StringIds.conf_txt_control_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendControlResult(systemMessage, session, true);
                        DDLog.info(TAG, "user accept!");
                    }
                })
                .setNegativeButton(AppResources4.StringIds.conf_txt_control_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendControlResult(systemMessage, session, false);
                        DDLog.info(TAG, "user refuse!");
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DDLog.info(TAG, "user cancel!");
                    }
                }).show();
    }

    /**
     * 发送同意或拒绝受控的结果
     */
    private static void sendControlResult(SystemMessage systemMessage, IConfSession session, boolean allowControl) {
        // The request is built from the session's local user ID, the ack flag and, when extras
        // exist, the "target_id" extra; a null extras map leaves targetId unset.
        final MoziControlAllowControlModel request = new MoziControlAllowControlModel();
        request.roomId = session.getLocalUserId();
        request.ack = allowControl;
        if (systemMessage.extras != null) {
            request.targetId = systemMessage.extras.get("target_id");
        }

        MoziControlAppI moziControlAppService = ServiceFactory.get(MoziControlAppI.class);
        // Without the service the choice is dropped silently, with no toast.
        if (null == moziControlAppService) {
            return;
        }

        moziControlAppService.allowControl(request, new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                showAllowResult((MoziControlCommonResultModel) result);
            }

            public void showAllowResult(MoziControlCommonResultModel model) {
                DDLog.info(TAG, "onLoadSuccess");
                // The toast follows the ack flag sent in the request, not anything read from the
                // result model.
                if (request.ack) {
                    DtToastTool.show(StringResolver.getString(AppResources4.StringIds.conf_txt_control_agree_tips), 0);
                } else {
                    DtToastTool.show(StringResolver.getString(AppResources4.StringIds.conf_txt_control_reject_tips), 0);
                }
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                // Any failure logs both strings and the stack trace, then shows one failure toast
                // whatever the choice was.
                DDLog.error(TAG, StringUtils3.concat("onException s:", s, " s1:", s1, Log.getStackTraceString(throwable)));
                DtToastTool.show(StringResolver.getString(AppResources4.StringIds.conf_txt_control_fail_tips), 0);
            }
        });
    }
}
