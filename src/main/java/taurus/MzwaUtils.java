/*
 * Wraps MzwaInterface so that callers get null or a no-op instead of a crash when no
 * implementation is registered. All three public methods go through getMzwaInterface, which logs a
 * missing implementation only once per process using a static flag. Callers of the two getters
 * must handle a null result.
 */
package taurus;

import android.content.Context;

import com.dingtalk.mzwa.interfaces.MzwaInterface;

public class MzwaUtils {
    private static final String TAG = "MzwaInterfaceUtils";

    /**
     * Set on the first failed lookup and never cleared, so only that first miss is logged, however
     * many follow.
     */
    private static boolean interfaceNotFoundLogged = false;

    public static AnnotationManager2 getAnnotationManager() {
        MzwaInterface mzwaInterface = getMzwaInterface();
        if (null != mzwaInterface) {
            return mzwaInterface.getAnnotationManager();
        }
        return null;
    }

    public static SurfaceViewListenerRegistry createMzwaView(Context context) {
        MzwaInterface mzwaInterface = getMzwaInterface();
        if (null != mzwaInterface) {
            return mzwaInterface.createMzwaView(context);
        }
        return null;
    }

    public static void registerPushHandler() {
        MzwaInterface mzwaInterface = getMzwaInterface();
        if (null != mzwaInterface) {
            mzwaInterface.registerPushHandler();
        }
    }

    private static MzwaInterface getMzwaInterface() {
        // Not cached: each call asks again, so an implementation registered later is picked up by
        // the next call.
        MzwaInterface mzwaInterface = MzwaInterface.getInterfaceImpl();
        if (null == mzwaInterface) {
            if (!interfaceNotFoundLogged) {
                interfaceNotFoundLogged = true;
                Logger6.log(TAG, "getInterface interface not found");
            }
        }

        return mzwaInterface;
    }
}
