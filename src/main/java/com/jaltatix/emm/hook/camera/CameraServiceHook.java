/*
 * Replaces the binder registered as "media.camera" with a dynamic IBinder proxy. The proxy is
 * built on ServiceHook for the android.hardware.ICameraService interface, so calls on that
 * interface pass through CameraServiceHookHandler. The handler logs every method name, answers
 * getConcurrentCameraIds with null and forwards all other calls.
 */
package com.jaltatix.emm.hook.camera;

import android.content.Context;
import android.os.IBinder;

import com.jaltatix.emm.hook.clipboard.ServiceHook;
import com.jaltatix.emm.hook.clipboard.ServiceManager;
import com.jaltatix.emm.log.EmmLogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// 代理 media.camera 相机服务
public class CameraServiceHook {

    private static final String TAG = "CameraServiceHook";
    private Context context;

    public CameraServiceHook(Context context) {
        this.context = context;
    }

    public void hookService() {

        EmmLogUtils.i("EmmSDK", "CameraServiceHook" + " hook start");
        // A null binder means no service was found under that name, and nothing is replaced.
        IBinder binder = ServiceManager.getService("media.camera");
        if (binder != null) {
            try {
                // Any failure while building or registering the proxy is caught and logged, not
                // thrown to the caller.
                ServiceManager.setService("media.camera",
                        (IBinder) Proxy.newProxyInstance(
                                IBinder.class.getClassLoader(),
                                new Class[]{IBinder.class},
                                new ServiceHook(
                                        binder,
                                        "android.hardware.ICameraService",
                                        true,
                                        new CameraServiceHookHandler(context))));
                EmmLogUtils.i("EmmSDK", "CameraServiceHook" + " hook success");
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", "CameraServiceHook" + " hook failed");
                e.printStackTrace();
            }

        } else {
            EmmLogUtils.e("EmmSDK", "CameraServiceHook" + " hook failed2");
        }
    }

    public class CameraServiceHookHandler implements InvocationHandler {
        /**
         * The context argument is not stored.
         */
        public CameraServiceHookHandler(Context context) {

        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

            EmmLogUtils.i("EmmSDK", "CameraServiceHookHandler method:" + method.getName());

            if ("connectDevice".equals(method.getName())) {
                // connectDevice is only logged and forwarded, exactly as on the default path
                // below.
                return method.invoke(proxy, args);
            }

            if ("getConcurrentCameraIds".equals(method.getName())) {
                // Callers of getConcurrentCameraIds receive null rather than a result from the
                // service.
                return null;
            }
            // All other methods are forwarded with their original arguments to the object passed
            // in as proxy, and its exceptions propagate wrapped in InvocationTargetException.
            return method.invoke(proxy, args);
        }

    }
}
