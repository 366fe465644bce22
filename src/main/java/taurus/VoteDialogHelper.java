/*
 * The call's sign-in / answer / publish dialogs: showVoteDialog asks the user to act (with the time
 * left counting down when the vote ends by itself), showResultDialog tells the result; only one
 * such dialog is shown at a time and dismiss() closes it.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class VoteDialogHelper {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static AlertDialog dialog;
    private static Runnable countdown;

    /** remain is the time left in milliseconds; 0 shows no countdown. */
    public static void showVoteDialog(Activity activity, String title, String content, String timeLeft, long remain,
            String action, DialogCallback callback) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message(content, timeLeft, remain))
                .setPositiveButton(action, (d, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
                .setCancelable(false)
                .show();
        if (remain > 0) {
            final long end = System.currentTimeMillis() + remain;
            countdown = new Runnable() {
                @Override
                public void run() {
                    long left = end - System.currentTimeMillis();
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    if (left <= 0) {
                        dismiss();
                        return;
                    }
                    dialog.setMessage(message(content, timeLeft, left));
                    HANDLER.postDelayed(this, 1000);
                }
            };
            HANDLER.postDelayed(countdown, 1000);
        }
    }

    private static String message(String content, String timeLeft, long remain) {
        if (remain <= 0) {
            return content;
        }
        long seconds = remain / 1000;
        return content + "\n" + timeLeft + " " + String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void showResultDialog(Activity activity, String title, long endUtcTime, CharSequence content,
            String button) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, null)
                .show();
    }

    public static void dismiss() {
        if (countdown != null) {
            HANDLER.removeCallbacks(countdown);
            countdown = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
