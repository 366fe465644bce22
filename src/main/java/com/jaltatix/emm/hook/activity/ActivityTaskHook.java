/*
 * Replaces the process-wide activity-manager object held inside an android.util.Singleton with a
 * java.lang.reflect.Proxy whose handler screens startActivity through ActivityNewHook. hookService
 * chooses the static singleton field by SDK level:
 * ActivityTaskManager.IActivityTaskManagerSingleton above 28,
 * ActivityManager.IActivityManagerSingleton from 26 or a 25 preview, and
 * ActivityManagerNative.gDefault before that. It then writes the proxy into that Singleton's
 * mInstance field, so later calls made through the singleton in this process reach
 * ActivityTaskHookHandler.invoke. In the API 29+ branch the handler keeps the original object and
 * forwards calls to it. Any reflective failure is caught and logged, and the original service
 * stays in place.
 */
package com.jaltatix.emm.hook.activity;

import android.content.Context;
import android.os.Build;

import com.jaltatix.emm.log.EmmLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * hook原方法 到自定义H方法中
 * ActivityTaskManager.getService() -> android.app.ActivityManagerNative.getDefault()或者 android.app.ActivityManager.getService()
 * mInstance 原系统方法根据版本支持 android.app.IActivityTaskManager 或者 android.app.IActivityManager
 */
public class ActivityTaskHook {

    /**
     * Sentinel returned by ActivityNewHook.handleHook meaning "run the real method". Any other
     * value would be returned to the framework caller in place of the system result.
     */
    public static final int SYSTEM_FUNCTION=-1;
    //用于获取原始 AMS代理对象
    private  Context context;
    private static final String TAG = ActivityTaskHook.class.getSimpleName();

    public ActivityTaskHook(Context context) {
         this.context = context;
    }

    public void hookService(){
        EmmLogUtils.i(TAG, "ActivityTaskHook hook start");

        //可以根据android sdk和 rom 进行不同的hook
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { //Android 10
            //android.app.ActivityTaskManager 类在 android.app包中，所以可以直接反射获取

            try {
                // SDK_INT above 28 means API 29 (Android 10) and later.
                Class ActivityTaskManagerClass = Class.forName("android.app.ActivityTaskManager");
                // 根据类变量的数据类型和值获取单例对象，ActivityTaskManager.getService() 返回的就是 IActivityTaskManagerSingleton 中的对象
                Field ActivityTaskSingletonFiled = ActivityTaskManagerClass.getDeclaredField("IActivityTaskManagerSingleton");
                ActivityTaskSingletonFiled.setAccessible(true);
                Object ActivityTaskSingletonObject = ActivityTaskSingletonFiled.get(null);

                Class SingletonClass = Class.forName("android.util.Singleton");
                Field mInstanceField = SingletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                // Calling Singleton.get() instead of reading mInstance makes the singleton create
                // the service object if it does not exist yet, so there is a real object to wrap
                // and forward to. It must be captured before mInstance is overwritten below, or
                // the handler would wrap its own proxy.
                Object mDefaultObject = SingletonClass.getMethod("get").invoke(ActivityTaskSingletonObject);//直接反射get方法调用
                // The proxy implements only this interface. Code that casts the singleton's value
                // to IActivityTaskManager therefore still works, and every interface call passes
                // through invoke.
                Class interfaceClass = Class.forName("android.app.IActivityTaskManager");
                //这里的参数，动态代理的第二个参数 class数组中，要包含原始的 mService的类对象，
                //因为动态代理创建的对象也是某个接口interfaceClass的实现类对象，该对象的引用传递给 ActivityTaskManager类内部的成员变量 mService，则mService是原接口interfaceClass的实现类对象
                // 那么mService的原接口interfaceClass的实现类对象所有能够实现的方法以及成员方法，都是由InvocationHandler来实现
                // InvocationHandler提供了可以得到方法反射对象和方法参数的内容
                // 所有后面可以得到所有mService系统原始方法的反射对象并执行
                Object proxyHandler = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{interfaceClass}, new ActivityTaskHookHandler(context, mDefaultObject));
                // From now on Singleton.get() returns the proxy instead of the real service
                // object, for every caller in this process.
                mInstanceField.set(ActivityTaskSingletonObject, proxyHandler);

            } catch (Exception e) {
                // The log includes the SDK level. If an exception is thrown before the set,
                // mInstance keeps its original value.
                EmmLogUtils.e(TAG, Build.VERSION.SDK_INT + " hook activity error :" + e.getMessage());
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                Class ActivityTaskManagerClass = Class.forName("android.app.ActivityTaskManager");
                Field ActivityTaskSingletonFiled = ActivityTaskManagerClass.getDeclaredField("IActivityTaskManagerSingleton");
                ActivityTaskSingletonFiled.setAccessible(true);
                Object ActivityTaskSingletonObject = ActivityTaskSingletonFiled.get(null);

                Class SingletonClass = Class.forName("android.util.Singleton");
                Field mInstanceField = SingletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                Object mDefaultObject = mInstanceField.get(ActivityTaskSingletonObject);
                if(mDefaultObject == null) {
                    return;
                }
                Class interfaceClass = Class.forName("android.app.IActivityTaskManager");
                Object proxyHandler = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{interfaceClass}, new ActivityTaskHookHandler(context));
                mInstanceField.set(ActivityTaskSingletonObject, proxyHandler);
            } catch (Throwable e) {
                e.printStackTrace();
                EmmLogUtils.e(TAG, "hook activity error");
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0)) {
            try {
                //Android 8.0及以后（含 7.1 预览版），AMS单例保存在 android.app.ActivityManager 的 IActivityManagerSingleton 中
                Class ActivityManagerClass = Class.forName("android.app.ActivityManager");
                Field IActivityManagerSingletonField = ActivityManagerClass.getDeclaredField("IActivityManagerSingleton");
                IActivityManagerSingletonField.setAccessible(true);
                Object IActivityManagerSingletonObject = IActivityManagerSingletonField.get(null);

                Class SingletonClass = Class.forName("android.util.Singleton");
                Field mInstanceField = SingletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                Object mDefaultObject = SingletonClass.getMethod("get").invoke(IActivityManagerSingletonObject);
                Class interfaceClass = Class.forName("android.app.IActivityManager");
                Object proxyHandler = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{interfaceClass}, new ActivityTaskHookHandler(context, mDefaultObject));
                mInstanceField.set(IActivityManagerSingletonObject, proxyHandler);
            } catch (Throwable e) {
                e.printStackTrace();
                EmmLogUtils.e(TAG, "hook activity error");
            }
        } else {
            try {
                //android 8.x 以前 AMS单例通过 android.app.ActivityManagerNative 中的 gDefault（Singleton）获取，
                // 所以可以直接通过反射得到 gDefault 字段，再替换其中的 mInstance
                Class ActivityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
                // Before API 26 the activity manager singleton is the static gDefault field.
                Field gDefaultFiled = ActivityManagerNativeClass.getDeclaredField("gDefault");
                gDefaultFiled.setAccessible(true);
                Object gDefaultObject = gDefaultFiled.get(null);

                Class SingletonClass = Class.forName("android.util.Singleton");
                Field mInstanceField = SingletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                Object mDefaultObject = SingletonClass.getMethod("get").invoke(gDefaultObject);
                Class interfaceClass = Class.forName("android.app.IActivityManager");
                Object proxyHandler = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{interfaceClass}, new ActivityTaskHookHandler(context, mDefaultObject));
                mInstanceField.set(gDefaultObject, proxyHandler);
            } catch (Throwable e) {
                e.printStackTrace();
                EmmLogUtils.e(TAG, "hook activity error");
            }
        }
    }

    /**
     * A non-static inner class, so each handler is tied to the ActivityTaskHook that built it.
     */
    public class ActivityTaskHookHandler implements InvocationHandler {
        /**
         * The real service object captured before replacement. It is null when the one-argument
         * constructor is used.
         */
        private Object originalAtm;
        private ActivityNewHook hook;

        public ActivityTaskHookHandler(Context context){
            hook = new ActivityNewHook(context);
        }

        /**
         * @param originalAtm 由于原始的 ActivityManager.getService()不确定性android10之前是android.app.IActivityTaskManager
         *                    还是android.app.IActivityManager类，所以这里传参是原始调用该方法的class后续反射调用方法，避免出现class转换异常
         */
        public ActivityTaskHookHandler(Context context, Object originalAtm){
            hook = new ActivityNewHook(context);
            this.originalAtm=originalAtm;
        }

        /**
         *
         * @param proxy 动态代理的对象，这里是new Proxy.newProxyInstance()的对象
         * @param method invoke方法对应的原来要执行的interface对应的原来类的方法对象，这里method.getName()获取方法名称
         * @param args 系统执行interface对应的方法内传入的参数。
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            EmmLogUtils.i("EmmSDK", "ActivityTaskHookHandler method："+method.getName());

            // Matching is by name only, so every startActivity overload goes through handleHook,
            // while other methods such as startActivities pass straight through.
            if ("startActivity".equals(method.getName())) {
                if(hook != null) {
                    EmmLogUtils.i("EmmSDK", "ActivityTaskHookHandler startActivity hook start");
                    // handleHook may have replaced the Intent inside args, and the forwarded call
                    // below uses the updated array.
                    int result = hook.handleHook(args);
                    if(result == SYSTEM_FUNCTION) { //执行原始方法
                        if (originalAtm != null) {//后续反射调用对应的原始方法，而避免多次hook被影响，导致方法不存在出现异常等。
                            return method.invoke(originalAtm, args);
                        } else {
                            return method.invoke(proxy, args);//可以调用系统文件原始方法
                        }
                    }else{
                        // Any non-sentinel result is returned as a boxed Integer instead of
                        // calling the service.
                        return result;
                    }
                }
            }

            //执行原始方法
            if (originalAtm != null) {//后续反射调用对应的原始方法，而避免多次hook被影响，导致方法不存在出现异常等。
                // An exception thrown by the real service arrives wrapped in
                // InvocationTargetException. Since the interface methods do not declare it, Proxy
                // passes it to the caller as UndeclaredThrowableException.
                return method.invoke(originalAtm, args);
            } else {
                return method.invoke(proxy, args);//可以调用系统文件原始方法
            }
        }
    }
}
