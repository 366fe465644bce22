/*
 * Task handler that asks the user, through the unmute-by-host dialog on the foreground activity,
 * whether to proceed. One dialog action cancels the task and the other completes it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class PromptConfirmHandler extends TaskHandler {

    @Override
    public void handle(final CompletableTask task) {
        if (task == null) {
            return;
        }
        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Activity topActivity = lifecycleMonitor.getForegroundTopActivity();
        // With no foreground activity, or when no dialog can be built, the task completes without
        // asking.
        if (topActivity == null) {
            task.complete();
            return;
        }
        DDAppCompatAlertDialog.Builder builder = UnmuteByHostDialogFactory.createUnmuteDialog(topActivity, new Runnable() {
            @Override
            public void run() {
                task.cancel();
            }
        }, new Runnable() {
            @Override
            public void run() {
                task.complete();
            }
        });
        if (builder != null) {
            final DDAppCompatAlertDialog.Builder bb = builder;
            // Registered before show, so the task's completion callback always runs bb.dismiss().
            task.addCompletionCallback(new Runnable() {
                @Override
                public void run() {
                    bb.dismiss();
                }
            });
            bb.show();
        } else {
            task.complete();
        }
    }
}
