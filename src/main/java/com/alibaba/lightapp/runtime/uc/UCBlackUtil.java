/*
 * Offers a restart once per process after a BLACK event. showBlackAlert sets a static flag before
 * looking for the top Activity, then shows a dialog whose confirm button records acceptance and
 * relaunches through MainModuleInterface two seconds later, while the cancel button and dismissal
 * record refusal.
 */
package com.alibaba.lightapp.runtime.uc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import taurus.MainHandler2;
import taurus.ServiceLocator;

/**
 * UC 内核 BLACK 事件的重启提示工具类，每个进程只提示一次
 */
public class UCBlackUtil {

    /**
     * Set on the first call even when no Activity is found, so later BLACK events in the same
     * process show nothing.
     */
    private static volatile boolean sHasAlerted = false;

    public static void showBlackAlert() {
        if (sHasAlerted) {
            return;
        }

        sHasAlerted = true;

        // Without a top Activity no dialog appears, and the flag is already set.
        Activity activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (activity != null) {
            // Create dialog
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
            builder.setTitle(R.string.dt_lightapp_relaunch_title);
            builder.setMessage(R.string.dt_lightapp_relaunch_message);
            builder.setPositiveButton(R.string.dt_lightapp_relaunch_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Acceptance is recorded immediately; the relaunch runs 2000 ms later on
                    // MainHandler2.
                    RuntimeStatistics.commitBlackAlert(true);

                    // 延迟2秒后重启
                    MainHandler2.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartDD();
                        }
                    }, 2000);
                }
            });
            // The cancel button and a cancelled dialog both record false.
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    RuntimeStatistics.commitBlackAlert(false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    RuntimeStatistics.commitBlackAlert(false);
                }
            });
            builder.show();
        }
    }

    /**
     * 重启应用
     */
    public static void restartDD() {
        Intent intent = new Intent();
        // The relaunch is requested with an empty Intent through the service that ServiceLocator
        // returns.
        ServiceLocator.getInstance().get(MainModuleInterface.class).relaunch(intent);
    }
}
