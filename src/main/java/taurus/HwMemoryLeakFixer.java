/*
 * Uses reflection to reach the framework class android.app.HwChangeButtonWindowCtrl. It takes the
 * entry keyed by the given integer out of that class's mInstanceMap and sets the entry's mActivity
 * field to null. isHwMemoryLeakFixNeeded limits the workaround to devices where RomUtils2.isHuawei
 * is true and the API level is exactly 26.
 */
package taurus;

import android.os.Build;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class HwMemoryLeakFixer {
    public static final String TAG = "ConfFixHwMemoryLeak";

    // Drops the activity reference kept by the instance map of HwChangeButtonWindowCtrl.
    public static void releaseChangeButtonWindow(int i) {
        // Every step stops with a log line when something it needs is missing. Any reflection
        // failure, including the class being absent on other devices, is caught as a Throwable and
        // only logged.
        try {
            Class<?> cls = Class.forName("android.app.HwChangeButtonWindowCtrl");
            Field instanceMapField = ReflectUtils.getField(cls, "mInstanceMap");
            if (instanceMapField == null) {
                DDLog.info(TAG, "instanceMapFiled is null");
                return;
            }
            HashMap hashMap = null;
            Object instanceMapObj = ReflectUtils.getFieldValue(instanceMapField, instanceMapField.getType().newInstance());
            if (instanceMapObj instanceof HashMap) {
                hashMap = (HashMap) instanceMapObj;
            }
            if (hashMap == null || hashMap.size() == 0) {
                DDLog.info(TAG, "instanceMapObj is null or size is empty");
                return;
            }
            // remove both fetches the instance and drops its map entry, so the map lets go of it
            // even when no mActivity field is found below.
            Object changeBtnWindowCtlInstance = hashMap.remove(Integer.valueOf(i));
            if (changeBtnWindowCtlInstance == null) {
                DDLog.info(TAG, "changeBtnWindowCtlInstance is null");
                return;
            }
            Field activityField = ReflectUtils.getField(changeBtnWindowCtlInstance.getClass(), "mActivity");
            if (activityField != null) {
                ReflectUtils.setFieldValue(activityField, changeBtnWindowCtlInstance, null);
            }
        } catch (Throwable t) {
            DDLog.error(TAG, t.getMessage());
        }
    }

    public static boolean isHwMemoryLeakFixNeeded() {
        // Only exactly API level 26 qualifies; any other level, including 27, returns false.
        return RomUtils2.isHuawei() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
