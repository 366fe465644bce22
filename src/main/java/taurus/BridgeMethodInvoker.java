/*
 * Wraps one reflected bridge method and calls it with a target, a parameter map and a responder,
 * either directly or through AppInstanceManager on the main thread.
 */
package taurus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class BridgeMethodInvoker {

    private Method method;
    private boolean uiThread;

    public BridgeMethodInvoker(Method method) {
        this(method, false);
    }

    public BridgeMethodInvoker(Method method, boolean uiThread) {
        this.method = method;
        this.uiThread = uiThread;
    }

    /**
     * On the main-thread path the call may run later, so null is returned at once and exceptions
     * are only printed; the direct path returns the method's result and propagates reflection
     * exceptions.
     */
    public Object invoke(final Object target, final Map<String, Object> params, final BridgeResponder callback) throws InvocationTargetException, IllegalAccessException {
        if (uiThread) {
            AppInstanceManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, params, callback);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        return method.invoke(target, params, callback);
    }

    public boolean isUiThread() {
        return uiThread;
    }
}
