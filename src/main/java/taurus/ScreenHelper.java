/*
 * Reads and sets screen brightness for an activity, working with a 0 to 1 fraction and converting
 * it to the system's integer setting. Setting brightness does three things. It asks for
 * WRITE_SETTINGS through the app runtime and, once granted, switches automatic brightness to
 * manual. It posts a window-level change to the main thread, and it writes the system brightness
 * value directly. Failures in each step are logged rather than thrown.
 */
package taurus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕相关操作类
 */
public class ScreenHelper {

    private static final String TAG = "ScreenHelper";

    /**
     * Scale between the fraction and the integer setting: a stored 128 reads as 128 / 255, about
     * 0.50, and a fraction of 0.5 writes as (int) 127.5, which is 127.
     */
    private static final float MAX_BRIGHTNESS = 255f;
    private static final int MIN_BRIGHTNESS = 0;
    /**
     * Requested before the brightness mode is switched, since writing Settings.System values needs
     * WRITE_SETTINGS.
     */
    private static final String[] PERMISSIONS =
        new String[] {android.Manifest.permission.WRITE_SETTINGS};


    /**
     * 获取当前屏幕亮度
     *
     * @param oContext 操作上下文
     * @return 当前屏幕亮度，取值在 0 - 1 之间
     */
    public static float getScreenBrightness(Context oContext) {
        // Returns 0 both for a null context and when the setting cannot be read, so a 0 result
        // does not tell those cases apart from a stored brightness of 0.
        if (oContext == null) {
            return 0;
        }

        float oCurrentBrightness = 0f;

        try {
            oCurrentBrightness = Settings.System.getInt(oContext.getContentResolver(),
                                                        Settings.System.SCREEN_BRIGHTNESS) / MAX_BRIGHTNESS;

        } catch (Exception e) {
            TagLogger.logMessage(TAG, "getScreenBrightness exception:" + e);
        }

        return oCurrentBrightness;
    }

    /**
     * 设置屏幕亮度
     *
     * @param activity     操作 Activity
     * @param mTargetLight 预设值，需要设置的亮度，取值范围在 0 - 1 之间
     */
    public static void setScreenBrightness(final Activity activity, final double mTargetLight) {
        if (activity == null) {
            return;
        }

        // Values outside (0, 1] change nothing; for example, 0 and 1.2 both return here.
        if (mTargetLight <= 0 || mTargetLight > 1) {
            return;
        }

        // 修改前先设置为手动模式
        setManualMode(activity);

        // 使用Window设置亮度
        setWindowBrightness(activity, mTargetLight);

        // 直接设置系统亮度
        setSystemBrightness(activity, (int) (mTargetLight * MAX_BRIGHTNESS));
    }

    /**
     * 调整窗体亮度
     * <p>
     * 在 Activity 级别调整亮度
     *
     * @param mActivity    操作 Activity
     * @param mTargetLight 需要设置的亮度，取值范围在 0 - 1 之间
     */
    private static void setWindowBrightness(final Activity mActivity, final double mTargetLight) {
        // Posted to the main thread because window attributes belong to the UI thread; the change
        // affects only this activity's window.
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                TagLogger.logMessage(TAG, "setWindowBrightness brightness:" + mTargetLight);

                try {
                    Window window = mActivity.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.screenBrightness = (float) mTargetLight;
                    window.setAttributes(params);

                } catch (Exception e) {
                    TagLogger.logMessage(TAG, "setWindowBrightness exception:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * 直接修改系统亮度
     *
     * @param mActivity    操作 Activity
     * @param mTargetLight 需要设置的亮度
     */
    private static void setSystemBrightness(final Activity mActivity, int mTargetLight) {
        try {
            // If the write is refused, putInt throws and the failure is only logged; otherwise
            // notifyChange tells observers of the screen_brightness URI that the value changed.
            Settings.System.putInt(mActivity.getContentResolver(),
                                   Settings.System.SCREEN_BRIGHTNESS, mTargetLight);
            mActivity.getContentResolver()
                     .notifyChange(Settings.System.getUriFor("screen_brightness"), null);

        } catch (Exception e) {
            TagLogger.logMessage(TAG, "setSystemSettingBrightness exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 设置亮度调整模式为手动调节
     *
     * @param activity 操作 Activity
     */
    private static void setManualMode(Activity activity) {
        // Requests the single WRITE_SETTINGS permission with request code 0; denial or never-ask
        // only logs, leaving the brightness mode unchanged.
        AppRuntime.getInstance().getDelegate().requestPermissions(activity, 0, PERMISSIONS, new PermissionResultListener() {
            @Override
            public void grant() {
                TagLogger.logMessage(TAG, "setScreenManualMode grant");
                ContentResolver mContentResolver = activity.getContentResolver();

                try {
                    int oValue =
                        Settings.System.getInt(mContentResolver,
                                               Settings.System.SCREEN_BRIGHTNESS_MODE);

                    // Only automatic mode is switched; any other current value is left as it is.
                    if (oValue == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(mContentResolver,
                                               Settings.System.SCREEN_BRIGHTNESS_MODE,
                                               Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }

                } catch (Exception e) {
                    TagLogger.logMessage(TAG, "setScreenManualMode exception:" + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onDenied() {
                TagLogger.logMessage(TAG, "setScreenManualMode onDenied user not permit");
            }

            @Override
            public void onNeverAsk() {
                TagLogger.logMessage(TAG, "setScreenManualMode onNeverAsk user not permit");
            }
        });
    }
}
