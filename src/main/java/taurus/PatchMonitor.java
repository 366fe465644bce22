/*
 * Follows the instant patch flow (fetching the patch info, download, saving, applying, rollback):
 * each step is written to the patch log and counted in the app statistics as a "patch" event
 * named after the step, with the step's values (error codes, source) as its arguments.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public class PatchMonitor {

    private static final PatchMonitor INSTANCE = new PatchMonitor();

    public static PatchMonitor getInstance() {
        return INSTANCE;
    }

    private void record(String step, Object... values) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        StringBuilder line = new StringBuilder("[PatchMonitor] ").append(step);
        for (int i = 0; i < values.length; i++) {
            args.put("arg" + i, String.valueOf(values[i]));
            line.append(' ').append(values[i]);
        }
        PatchLogger.log(line.toString());
        Tracker2.getInstance().customEvent("patch", step, args);
    }

    public void onApplyFailed(Object... values) {
        record("applyFailed", values);
    }

    public void onApplyStart(Object... values) {
        record("applyStart", values);
    }

    public void onApplySuccess(Object... values) {
        record("applySuccess", values);
    }

    public void onDownloadException(Object... values) {
        record("downloadException", values);
    }

    public void onDownloadFailed(Object... values) {
        record("downloadFailed", values);
    }

    public void onDownloadStart(Object... values) {
        record("downloadStart", values);
    }

    public void onDownloadSuccess(Object... values) {
        record("downloadSuccess", values);
    }

    public void onFetchFailed(Object... values) {
        record("fetchFailed", values);
    }

    public void onFetchStart(Object... values) {
        record("fetchStart", values);
    }

    public void onPatchInfoAccepted(Object... values) {
        record("patchInfoAccepted", values);
    }

    public void onRollbackFailed(Object... values) {
        record("rollbackFailed", values);
    }

    public void onRollbackStart(Object... values) {
        record("rollbackStart", values);
    }

    public void onRollbackSuccess(Object... values) {
        record("rollbackSuccess", values);
    }

    public void onSaveFileFailed(Object... values) {
        record("saveFileFailed", values);
    }

    public void onSaveFileSuccess(Object... values) {
        record("saveFileSuccess", values);
    }
}
