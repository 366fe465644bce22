/*
 * Task handler that shows the mic-open-limit tip through ConfToast and cancels the task; null
 * tasks are ignored.
 */
package taurus;

public class MicOpenLimitHandler extends TaskHandler {

    @Override
    public void handle(CompletableTask task) {
        if (task == null) {
            return;
        }
        ConfToast.getInstance().setMode(AppResources4.StringIds.dt_conf_mozi_mic_open_limit_tips);
        task.cancel();
    }
}
