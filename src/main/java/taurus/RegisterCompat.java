/*
 * Adds the app's package name to a list kept in the framework's LoadedApk receiver-resource
 * object, which it reaches by reflection from the application's base ContextImpl. apply is the
 * entry point. It clears enabled when AppConfig or the ConfigSwitch says no, when the reflection
 * throws, or after registerCompat completes, so later calls return at once. registerCompat handles
 * the list whether the field holds a String array, a List, or a Map keyed by Integer.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterCompat {

    /**
     * Stays true only while another attempt is still possible; see apply and the early return in
     * registerCompat.
     */
    private static boolean enabled = true;

    public static void apply() {
        if (!enabled) {
            return;
        }

        if (!AppConfig.shouldApplyRegisterCompat()) {
            enabled = false;
            return;
        }

        if (!isRegisterCompatEnabled()) {
            enabled = false;
            return;
        }

        try {
            registerCompat();
        } catch (Throwable e) {
            enabled = false;
            Logger3.logModule("dingtalkbase", null, StringUtils2.concat(new String[]{"RegisterCompat failed, error=", e.getMessage()}));
        }
    }

    /**
     * A missing switch or a failure reading it counts as disabled, which stops all later attempts.
     */
    private static boolean isRegisterCompatEnabled() {
        try {
            ConfigSwitch configSwitch = AppContextHolder.getInstance().getConfigSwitch();
            if (configSwitch != null) {
                return configSwitch.isRegisterCompatEnabled();
            }
        } catch (Exception e) {
            Logger3.logModule("dingtalkbase", null, StringUtils2.concat(new String[]{"failed to get key isRegisterCompatEnabled, error=", e.getMessage()}));
        }
        return false;
    }

    private static void registerCompat() throws Throwable {
        Context context = AppContextHolder.getInstance().getApplication().getBaseContext();
        // If the base context is not a ContextImpl, this returns without clearing enabled, so the
        // next apply tries again.
        if (!TextUtils.equals("ContextImpl", context.getClass().getSimpleName())) {
            return;
        }

        Field loadedApkResource = Class.forName("android.app.LoadedApk").getDeclaredField("mReceiverResource");
        loadedApkResource.setAccessible(true);

        Field ctxPackageInfo = Class.forName("android.app.ContextImpl").getDeclaredField("mPackageInfo");
        ctxPackageInfo.setAccessible(true);

        Object receiverResourceObj = loadedApkResource.get(ctxPackageInfo.get(context));

        // findField walks up superclasses, so the field may be declared on a parent of the runtime
        // class. If neither name exists, the null makes setAccessible throw, and apply then
        // disables the compat.
        Field mWhiteListMapField = findField(receiverResourceObj.getClass(), "mWhiteListMap");
        if (mWhiteListMapField == null) {
            mWhiteListMapField = findField(receiverResourceObj.getClass(), "mWhiteList");
        }

        mWhiteListMapField.setAccessible(true);

        Object mWhiteListMapObj = mWhiteListMapField.get(receiverResourceObj);

        // An array cannot grow, so a copy one element longer is written back; for example, 3
        // entries become 4 with the package name at index 3.
        if (mWhiteListMapObj instanceof String[]) {
            String[] mWhiteListMap = (String[]) mWhiteListMapObj;
            String[] mWhiteListMapCopy = new String[mWhiteListMap.length + 1];
            System.arraycopy(mWhiteListMap, 0, mWhiteListMapCopy, 0, mWhiteListMap.length);
            mWhiteListMapCopy[mWhiteListMapCopy.length - 1] = context.getPackageName();
            mWhiteListMapField.set(receiverResourceObj, mWhiteListMapCopy);
        } else if (mWhiteListMapObj instanceof List) {
            List<String> mWhiteListMap = (List<String>) mWhiteListMapObj;
            mWhiteListMap.add(context.getPackageName());
        } else if (mWhiteListMapObj instanceof Map) {
            // Only the list under key 0 receives the package name, and that list is created and
            // stored if it is absent.
            Map<Integer, List<String>> mWhiteListMap = (Map<Integer, List<String>>) mWhiteListMapObj;
            List<String> whiteListArray = mWhiteListMap.get(0);
            if (whiteListArray == null) {
                whiteListArray = new ArrayList<>();
                mWhiteListMap.put(0, whiteListArray);
            }
            whiteListArray.add(context.getPackageName());
        }

        // Also reached when the field held none of the three types, in which case nothing was
        // added.
        enabled = false;

        Logger3.logModule("dingtalkbase", null, "Register compat completed");
    }

    private static Field findField(Class<?> cls, String name) {
        while (cls != null) {
            try {
                return cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
