/*
 * Intercepts calls to the "semclipboard" system service so that, when the device manager forbids
 * copy and paste, text copied inside this process stays here instead of reaching the system
 * clipboard. hookService wraps the service binder in a dynamic IBinder proxy built with
 * ServiceHook and SemClipboardHookHandler. The handler and the two static strings form one
 * process-wide state. Outgoing text is stashed in sEmmCopyContent and replaced by the last text
 * read from the system. Reads are answered with that stash whenever one exists.
 */
package com.jaltatix.emm.hook.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SemClipboardHook {

    private final static String TAG = SemClipboardHook.class.getSimpleName();
    private static Context mContext;
    /**
     * Text copied inside this process while copy is disabled; an empty string means nothing is
     * stashed. Once it is non-empty, every later getClipData under the same policy returns it.
     */
    public static String sEmmCopyContent = "";
    /**
     * Last non-empty text read from the system while nothing was stashed. Outgoing copies are
     * replaced with it, so the system clipboard keeps showing that older text.
     */
    public static String sLastSystemContent = "";

    /**
     * If no binder is registered as semclipboard, the method returns without hooking. Otherwise a
     * proxy is registered under the same name, and any exception while building or registering it
     * is only printed.
     */
    public static void hookService(Context context) {
        mContext = context;
        IBinder tempService = ServiceManager.getService("semclipboard");
        if (tempService == null) {
            return;
        }
        try {
            Object proxy = Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                    new ServiceHook(tempService, "android.sec.clipboard.IClipboardService", true, new SemClipboardHookHandler()));
            ServiceManager.setService("semclipboard", (IBinder) proxy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class SemClipboardHookHandler implements InvocationHandler {
        public String tag = "由于安全管控原因,禁止从EMM管控应用中拷贝数据。";

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
            final String methodName = method.getName();
            final IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
            if (deviceManager.isCopyPasteEnable()) {//可以拷贝
                return method.invoke(proxy, args);
            }
            // For each text clip argument, the real text moves into sEmmCopyContent and the
            // private mText is overwritten in place with sLastSystemContent before the call is
            // forwarded. Example: copying "abc" after the system last showed "xyz" leaves
            // sEmmCopyContent as "abc" and sends "xyz" to the service.
            if ("setClipData".equals(methodName)) {
                for (int i = 0; i < args.length; i++) {
                    // Every argument is inspected. The clip type is matched by class name because
                    // it is only reached through reflection.
                    Class clipDataClass = args[i].getClass();
                    if (clipDataClass.getName().contains("SemTextClipData")) {
                        Field textFiled = clipDataClass.getDeclaredField("mText");
                        textFiled.setAccessible(true);
                        CharSequence textData = (CharSequence) textFiled.get(args[i]);//返回文本内容
                        sEmmCopyContent = (textData != null ? textData.toString() : "");
                        textFiled.set(args[i], sLastSystemContent);
                    }
                }
            } else if ("getClipData".equals(methodName)) {
                Object result = method.invoke(proxy, args);
                if (result != null) {
                    Class clipDataClass = result.getClass();
                    if (clipDataClass.getName().contains("SemTextClipData")) {
                        Field textFiled = clipDataClass.getDeclaredField("mText");
                        textFiled.setAccessible(true);
                        CharSequence textData = (CharSequence) textFiled.get(result);
                        String contentData = textData != null ? textData.toString() : "";
                        String setData = "";
                        // With no stash, the system text passes through unchanged and is
                        // remembered as sLastSystemContent, while empty system text yields an
                        // empty result. With a stash, the stash replaces whatever the system
                        // returned, for example "abc" instead of "xyz".
                        if (TextUtils.isEmpty(sEmmCopyContent)) {
                            if (contentData != null && !TextUtils.isEmpty(contentData)) {
                                sLastSystemContent = contentData;
                                EmmLogUtils.i(TAG, "----return sys content sLastSystemContent length:" + sLastSystemContent.length());
                                setData = contentData;
                            } else {
                                EmmLogUtils.i(TAG, "----return sys content contentData is empty");
                            }
                        } else {//已有拷贝数据，需要返回
                            setData = sEmmCopyContent;
                            EmmLogUtils.i(TAG, "----return sys content sEmmCopyContent length:" + sEmmCopyContent.length());
                        }
                        textFiled.set(result, setData);
                        EmmLogUtils.i(TAG, "SemClipboardHookHandler getClipData length:" + contentData.length() + " setData length:" + setData.length());
                    }
                }
                return result;
            } else if ("addClip".equals(methodName)) {
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] instanceof ClipData) {
                            ClipData clipData = (ClipData) args[i];
                            if (clipData != null && clipData.getItemAt(0) != null && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                                clipData.getDescription();
                                String content = clipData.getItemAt(0).getText().toString();
                                EmmLogUtils.i(TAG, "addClip length:" + content.length());
                                sEmmCopyContent = content;
                                // The replacement reuses the original description and carries
                                // sLastSystemContent. It carries an empty item when nothing has
                                // been read from the system yet.
                                ClipData replaceClip = null;
                                if (TextUtils.isEmpty(sLastSystemContent)) {
                                    replaceClip = new ClipData(clipData.getDescription(), new ClipData.Item(""));
                                } else {
                                    replaceClip = new ClipData(clipData.getDescription(), new ClipData.Item(sLastSystemContent));
                                }
                                EmmLogUtils.i(TAG, "addClip replace length:" + (sLastSystemContent != null ? sLastSystemContent.length() : 0));
                                args[i] = replaceClip;
                            }
                        }
                    }
                }
            }
            // Reached for setClipData, addClip and any other method while copy is disabled, and
            // forwards the possibly replaced arguments.
            return method.invoke(proxy, args);
        }
    }

    public static void sharText(Context context, String text, String subject) {
    }

}
