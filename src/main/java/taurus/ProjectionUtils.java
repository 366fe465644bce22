/*
 * Wraps the projection module's FocusInterface, looking it up on every call and doing nothing when
 * no implementation is registered. The setters then return silently, and the two boolean queries
 * answer false because && stops before the second call.
 */
package taurus;

import android.content.Context;

import com.alibaba.dingtalk.projection.FocusInterface;

public class ProjectionUtils {
    private static FocusInterface getFocusInterface() {
        return FocusInterface.getInterfaceImpl();
    }

    public static void navToProjectionHome2(final Context ctx) {
        // Each method calls getInterfaceImpl twice, once for the null check and once for the
        // actual call.
        if (getFocusInterface() != null) {
            getFocusInterface().navToProjectionHome(ctx);
        }
    }

    public static void resetProjection(){
        if (getFocusInterface() != null) {
            getFocusInterface().reset();
        }
    }

    public static void setForceBack2(final boolean forceBack) {
        if (getFocusInterface() != null) {
            getFocusInterface().setForceBack(forceBack);
        }
    }

    public static boolean isProjectionRunning() {
        return (getFocusInterface() != null) && getFocusInterface().isProjectionRuning();
    }

    public static boolean getForceBack2() {
        return (getFocusInterface() != null) && getFocusInterface().getForceBack();
    }
}
