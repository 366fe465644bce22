/*
 * The app's gesture lock (GestureLockService, registered by LauncherLockBizActivator). The gesture
 * is kept in the pattern lock's secure store (SecureStore, key "gesture_password"); the on/off
 * switch and the tries left sit in the "pattern_lock" preferences beside PatternLockManager's
 * fingerprint switch. A gesture that is not set up locks nothing. verifyGesture asks for the
 * gesture (its cells as digits) in the pattern lock's input dialog over the top Activity: each
 * wrong try reports the tries left (the dialog stays while some are left); backing out asks again
 * under the "forgot gesture, sign in again" prompt, and choosing that clears the gesture and
 * reports 0 tries left. It is also the app lock that other modules see (PatternLockService): the
 * app is locked while a gesture check it has asked for is not yet passed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliwork.patternlock.widget.CustomDialog;

public class GestureLockServiceImpl implements GestureLockService, PatternLockService {

    static final String KEY_GESTURE = "gesture_password";
    private static final String PREFS = "pattern_lock";
    private static final String KEY_ENABLED = "gesture_enabled";
    private static final String KEY_REMAIN = "gesture_remain_times";
    static final int MAX_TRIES = 5;

    private final Context context;
    /** A gesture check has been asked for and not yet passed. */
    private volatile boolean locked;

    public GestureLockServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean hasPassword() {
        return !TextUtils.isEmpty(new SecureStore(context).getValue(KEY_GESTURE));
    }

    @Override
    public boolean isEnabled() {
        return hasPassword() && prefs().getBoolean(KEY_ENABLED, true);
    }

    @Override
    public boolean isLocked() {
        return locked && isEnabled();
    }

    @Override
    public void enable() {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
        PatternLockManager.getInstance().refreshVerifyState();
    }

    @Override
    public void disable() {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
        PatternLockManager.getInstance().refreshVerifyState();
    }

    @Override
    public void verifyGesture(GestureCallback callback) {
        verifyGesture(ActivityUtils.getTopActivity(), callback);
    }

    /** Asks for the gesture over the given Activity; with no gesture set up it passes at once. */
    public void verifyGesture(final Activity activity, final GestureCallback callback) {
        if (!isEnabled()) {
            callback.onSuccess();
            return;
        }
        locked = true;
        // The check cannot be done with the tries spent, nor without a screen to ask on: it fails.
        if (remainTimes() == 0 || activity == null || activity.isFinishing()) {
            callback.onFailure(remainTimes());
            return;
        }
        final View root = LayoutInflater.from(activity).inflate(R.layout.common_dialog_input_style, null, false);
        ((EditText) root.findViewById(R.id.et_input)).setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ((TextView) root.findViewById(R.id.tv_dialog_title)).setText(R.string.patternlock_pre_gesture_verify);
        ((TextView) root.findViewById(R.id.tv_input_positive)).setText(android.R.string.ok);
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity).setView(root);
        builder.setOnClickListener(R.id.tv_input_positive, v -> checkInput(activity, builder, root, callback));
        final CustomDialog dialog = builder.create();
        // Backing out does not unlock: the gesture is asked again, under the prompt to sign in anew.
        dialog.setOnCancelListener(d -> {
            dialog.show();
            PatternLockDialogs.showForgetPatternDialog(activity, () -> {
                dialog.dismiss();
                reset();
                callback.onFailure(0);
            });
        });
        dialog.show();
    }

    private void checkInput(Activity activity, CustomDialog.Builder builder, View root, GestureCallback callback) {
        EditText input = (EditText) root.findViewById(R.id.et_input);
        String entered = input == null ? "" : input.getText().toString().trim();
        String gesture = new SecureStore(context).getValue(KEY_GESTURE);
        if (!TextUtils.isEmpty(gesture) && gesture.equals(entered)) {
            prefs().edit().putInt(KEY_REMAIN, MAX_TRIES).apply();
            locked = false;
            builder.dismiss();
            callback.onSuccess(MAX_TRIES, activity);
            return;
        }
        int remain = Math.max(0, remainTimes() - 1);
        prefs().edit().putInt(KEY_REMAIN, remain).apply();
        if (remain == 0) {
            builder.dismiss();
        } else if (input != null) {
            input.setText("");
        }
        callback.onFailure(remain);
    }

    @Override
    public void verifyGestureSilently(boolean showLockScreen, GestureCallback callback) {
        if (!isEnabled()) {
            callback.onSuccess();
        } else if (showLockScreen) {
            verifyGesture(callback);
        } else {
            // A set gesture cannot be checked without asking the user.
            callback.onFailure(remainTimes());
        }
    }

    @Override
    public void reset() {
        locked = false;
        new SecureStore(context).remove(KEY_GESTURE);
        prefs().edit().remove(KEY_ENABLED).remove(KEY_REMAIN).apply();
        PatternLockManager.getInstance().refreshVerifyState();
    }

    private int remainTimes() {
        return prefs().getInt(KEY_REMAIN, MAX_TRIES);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
