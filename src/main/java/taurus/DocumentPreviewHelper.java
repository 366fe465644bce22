/*
 * Downloads a file for preview through DownloadManager and shows a cancellable progress dialog
 * only when the download takes longer than a second. download first checks the file name against
 * the target folders. It then schedules the dialog on the UI handler and relays DownloadManager's
 * progress, failure and completion both to a ProgressHandler bound to the dialog and to the
 * caller's Callback. progressHandler and cancelled are instance fields shared by the callbacks of
 * the current download, and cancelled is reset at the start of each call.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class DocumentPreviewHelper {

    private static final String TAG = "DocumentPreviewHelper";

    private ProgressHandler progressHandler;
    /**
     * Kept volatile so the value written by the cancel button is seen by the download callbacks
     * whichever thread they run on.
     */
    private volatile boolean cancelled;

    public interface Callback {
        /**
         * isUserCancel is true when the user pressed cancel on the progress dialog; that press
         * does not stop the download.
         */
        void onSuccess(String filePath, boolean isUserCancel);

        void onError(String errorCode, String errorMsg);
    }

    public void download(Activity activity, final String url, final String fileName, boolean isSavePermanent, Callback listener) {
        // Passing an empty saveDir makes the full overload fall back to the app cache dir.
        download(activity, url, "", fileName, isSavePermanent, listener);
    }

    public void download(final Activity activity, final String url, final String saveDir,
                         final String fileName, final boolean isSavePermanent, final Callback listener) {

        try {

            cancelled = false;

            File cacheDir = AppContext.get().getCacheDir();
            // A saveDir that is empty or does not exist falls back to the app cache dir instead of
            // failing.
            if (!TextUtils.isEmpty(saveDir)) {
                cacheDir = new File(saveDir);
            }

            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = AppContext.get().getCacheDir();
            }

            // An empty fileName skips this check. Otherwise the name must stay inside the download
            // folder and, when the file will be moved, inside the app files dir too, or the
            // listener gets "2".
            if (!TextUtils.isEmpty(fileName)
                    && (!isInsideDir(cacheDir, fileName)
                    || (isSavePermanent && !isInsideDir(AppContext.get().getFilesDir(), fileName)))) {
                if (listener != null) {
                    listener.onError("2", "invalid file name");
                }
                return;
            }

            final Runnable showDialogTask = () -> DocumentPreviewHelper.this.showProgressDialog(activity);
            // The dialog appears only if this task is still pending after one second; failure and
            // successful completion remove it, so a fast download never shows a dialog.
            ThreadPool.getUiHandler().postDelayed(showDialogTask, 1000L);

            DownloadManager.getInstance().download(url, cacheDir.getAbsolutePath(), fileName, new DownloadListener() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ThreadPool.getUiHandler().removeCallbacks(showDialogTask);

                    if (listener != null) {
                        listener.onError(String.valueOf(errorCode), errorMsg);
                    }

                    Logger.e(TAG, "downloadAndDecrypt failed, errorCode:" + errorCode + ", errorMsg:" + errorMsg);

                    if (progressHandler != null) {
                        // A message code of -1 tells ProgressHandler to close the dialog;
                        // progressHandler is null if the dialog never appeared, and then nothing
                        // is sent.
                        Message message = Message.obtain(progressHandler, -1);
                        progressHandler.sendMessage(message);
                    }
                }

                @Override
                public void onComplete(String filePath) {

                    // With isSavePermanent and a name, the downloaded file is renamed into the app
                    // files dir under fileName and that new path is reported; with an empty name
                    // the download path is reported unchanged.
                    if (isSavePermanent) {
                        if (!TextUtils.isEmpty(fileName)) {
                            File saveDir = AppContext.get().getFilesDir();
                            File srcFile = new File(filePath);
                            File dstFile = new File(saveDir, fileName);
                            // renameTo signals failure by returning false rather than throwing,
                            // and that case reaches the listener as "-1" "rename fail".
                            boolean isRenameSuccess = srcFile.renameTo(dstFile);
                            if (isRenameSuccess) {
                                ThreadPool.getUiHandler().removeCallbacks(showDialogTask);

                                if (progressHandler != null) {
                                    // A code of 100 fills the bar and closes the dialog.
                                    Message message = Message.obtain(progressHandler, 100);
                                    progressHandler.sendMessage(message);
                                }

                                if (listener != null) {
                                    listener.onSuccess(dstFile.getAbsolutePath(), cancelled);
                                }
                            } else {
                                ThreadPool.getUiHandler().removeCallbacks(showDialogTask);

                                if (progressHandler != null) {
                                    Message message = Message.obtain(progressHandler, -1);
                                    progressHandler.sendMessage(message);
                                }

                                if (listener != null) {
                                    listener.onError("-1", "rename fail");
                                }
                            }
                        } else {
                            ThreadPool.getUiHandler().removeCallbacks(showDialogTask);

                            if (progressHandler != null) {
                                Message message = Message.obtain(progressHandler, 100);
                                progressHandler.sendMessage(message);
                            }

                            if (listener != null) {
                                listener.onSuccess(filePath, cancelled);
                            }
                        }
                    } else {
                        ThreadPool.getUiHandler().removeCallbacks(showDialogTask);

                        if (progressHandler != null) {
                            Message message = Message.obtain(progressHandler, 100);
                            progressHandler.sendMessage(message);
                        }

                        if (listener != null) {
                            listener.onSuccess(filePath, cancelled);
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (progressHandler != null) {
                        // The progress value itself is used as the message code, and
                        // ProgressHandler reads it as a percentage.
                        Message message = Message.obtain(progressHandler, progress);
                        progressHandler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "download fail:  " + e.getMessage());

            // The listener receives "2" with the exception message, or with the exception itself
            // when it has no message.
            if (listener != null) {
                listener.onError("2", TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            }
        }
    }

    /**
     * The same canonical-path check as in DocPreviewJsApi: names that escape with "../" or resolve
     * to the dir itself are refused.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showProgressDialog(Activity activity) {
        createProgressDialog(activity);
    }

    /**
     * This runs from the delayed UI-handler task, so the ProgressHandler made here is bound to the
     * main looper. It is built after show(), once the dialog's layout is in place and its progress
     * views can be found.
     */
    private void createProgressDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.web_download_file))
                .setView(R.layout.document_download_progress_bar)
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.taurus_cancel), (DialogInterface di, int i) -> onCancelClicked(di, i));

        final AlertDialog dialog = builder.create();
        dialog.show();
        progressHandler = new DocumentPreviewHelper.ProgressHandler(dialog);
    }

    private void onCancelClicked(DialogInterface di, int i) {
        di.dismiss();
        // Only records the choice; the download continues and later reports the choice through
        // onSuccess.
        cancelled = true;
    }

    /**
     * Compares the activity's component with the top activity of the most recent running task; a
     * null activity, a missing ActivityManager or an empty task list gives false.
     */
    public boolean isTopActivity(Activity activity) {

        if (activity == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) (AppContext.get()).getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo info = taskInfos.get(0);
            result = activity.getComponentName().equals(info.topActivity);
        }
        return result;
    }

    /**
     * Drives the dialog from message codes. Codes 1 to 100 set the bar, any code other than -1
     * updates the percent text, 100 also dismisses, and -1 dismisses without an update. Views and
     * dialog are held weakly so queued messages do not keep them reachable, and messages are
     * ignored once the dialog is gone or hidden.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<ProgressBar> progressBar;
        private WeakReference<TextView> progressText;
        private WeakReference<AlertDialog> dialog;

        ProgressHandler(AlertDialog dialog) {
            progressBar = new WeakReference<>(dialog.findViewById(R.id.download_progress_bar));
            progressText = new WeakReference<>(dialog.findViewById(R.id.download_progress));
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialog.get() != null && dialog.get().isShowing()) {
                if (msg.what != -1) {
                    // A code of 0 leaves the bar unchanged but still writes "0%".
                    if (progressBar.get() != null && msg.what > 0) {
                        progressBar.get().setProgress(msg.what);
                    }

                    if (progressText.get() != null) {
                        progressText.get().setText(String.format("%d%%", msg.what));
                    }

                    if (msg.what == 100) {
                        dialog.get().dismiss();
                    }
                } else {
                    dialog.get().dismiss();
                }
            }
        }
    }
}
