/*
 * Starts a hot-update preparation of a mini app package and, when the prepared package is flagged
 * as an update for all users, shows the user a prompt in the current language. retrieveException
 * checks a feature switch and passes MiniAppBundleManager a listener. The listener's first
 * onSuccess calls showTips, which checks a second switch, the activity and the tip text before
 * posting an alert dialog to the main thread. Confirming the dialog passes the activity to
 * MultiTaskManager.handleMultiTaskFinish; cancelling only closes it.
 */
package com.alibaba.lightapp.runtime.stability;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppPackagePrepareListener;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppNewPackageModel;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.MainThreadHandler3;

public class EAppExceptionRetrieveManager {
    public static void retrieveException(final Activity activity, MiniAppNewPackageModel miniAppNewPackageModel) {
        // When this switch reports closed, no package preparation starts, so no prompt can appear
        // either.
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_global_package_launch_hot_update", true)) {
            return;
        }

        // The anonymous listener below reads the model after this method has returned, so it
        // captures this final copy.
        final MiniAppNewPackageModel finalMiniAppNewPackageModel = miniAppNewPackageModel;
        MiniAppBundleManager.getInstance().prepareTargetApp(miniAppNewPackageModel.miniAppId, null, true, true, 1, new IMiniAppPackagePrepareListener() {
            // This flag lives in the listener, so each call gets its own. It makes the prompt
            // appear at most once even if onSuccess fires repeatedly, because it is set after the
            // first success whether or not a prompt was shown.
            boolean prepareSuccess = false;

            @Override
            public void onFail(String fallbackUrl, String errorMsg) {

            }

            @Override
            public void onSuccess() {
                if (!prepareSuccess && LongParser.isTrue(finalMiniAppNewPackageModel.allUserNeedUpdate)) {
                    // 非静默更新,给用户升级提示
                    showTips(activity, finalMiniAppNewPackageModel.tips);
                }
                prepareSuccess = true;
            }
        }, 2);
    }

    private static void showTips(final Activity activity, final Map<String, String> tipsMap) {
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_show_eapp_retrieve_tips", true)) {
            // 不显示提示
            return;
        }

        // Activity validity is checked here, before posting, not again inside the posted runnable.
        if (null == activity || !ActivityUtils.isActivityValid(activity) || null == tipsMap) {
            return;
        }

        // An empty value for the current language means no dialog is shown.
        String value = RuntimeUtil.getValueByLanguage(tipsMap);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        final String tip = value;
        // Posting to the main-thread handler keeps dialog creation on the UI thread whatever
        // thread delivered onSuccess.
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                builder.setMessage(tip);
                builder.setPositiveButton(activity.getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MultiTaskManager.handleMultiTaskFinish(activity);
                    }
                });
                builder.setNegativeButton(activity.getText(R.string.cancel), null);
                builder.show();
            }
        });

    }
}
