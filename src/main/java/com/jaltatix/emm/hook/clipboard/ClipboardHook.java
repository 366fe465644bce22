/*
 * Intercepts calls on the clipboard service binder while the device manager has copy-paste
 * disabled. Text copied in this process stays out of the system clipboard but can still be pasted
 * back inside this process. hookService swaps the "clipboard" binder for a ServiceHook-based proxy
 * that uses ClipboardHookHandler. The handler keeps two static strings: the app's own copied text
 * and the last known system text. A copy stores the app text and writes the old system text to the
 * service; a paste returns the app text once one is recorded, and otherwise the real system text.
 */
package com.jaltatix.emm.hook.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 剪贴板服务代理，禁止复制粘贴时替换剪贴板内容。
 *
 */
public class ClipboardHook {

    private static final String TAG = "ClipboardHook";

    private static Context mContext;

    /**
     * Shared by every handler call. An empty value means nothing has been copied here, so pastes
     * fall through to the system clipboard.
     */
    public static String sEmmCopyContent = "";
    public static String sLastSystemContent = "";

    /**
     * 设备产品厂家.
     *
     * @return 三星:samsung
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }

        return manufacturer.trim();
    }

    public static class ClipboardHookHandler implements InvocationHandler {

        public String tag = "由于安全管控原因,禁止从EMM管控应用中拷贝数据。";

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            // The flag is read on every call, so a policy change takes effect at the next
            // clipboard operation without hooking again.
            boolean isEnable = EmmSDK.getDeviceManager().isCopyPasteEnable();
            Log.e(TAG, "CopyPasteEnable is " + EmmSDK.getDeviceManager().isCopyPasteEnable());
            Log.e(TAG, "method : " + method.getName());

            if (isEnable) {
                return method.invoke(proxy, args);
            }


            String name = method.getName();
            if ("setPrimaryClip".equals(name)) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof ClipData) {
                        ClipData clipData = (ClipData)args[i];
                        // Only clips whose first item has non-empty text are rewritten; other
                        // clips reach the service unchanged.
                        if ((clipData != null) && (clipData.getItemAt(0) != null) && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                            sEmmCopyContent = clipData.getItemAt(0).getText().toString();

                            Log.e(TAG, "set sEmmCopyContent");
                            // A second item, when present, is taken as the system text to keep;
                            // with only one item, the previously recorded sLastSystemContent is
                            // reused.
                            if (clipData.getItemCount() > 1) {
                                if (clipData.getItemAt(1).getText() != null) {
                                    sLastSystemContent = clipData.getItemAt(1).getText().toString();
                                    Log.e(TAG, "set sLastSystemContent");
                                }
                            }
                            ClipDescription clipDescription = clipData.getDescription();
                            Log.e(TAG, "----sLastSystemContent");
                            // Example: copying a clip with items "abc" and "old" records "abc" as
                            // the app text and sends a one-item clip holding "old", so other apps
                            // still see "old".
                            args[i] = new ClipData(clipDescription, new ClipData.Item(sLastSystemContent));
                        }
                    }
                }
                return method.invoke(proxy, args);
            }

            if ("getPrimaryClip".equals(name) || "getUserPrimaryClip".equals(name)) {
                Object result = method.invoke(proxy, args);
                ClipData pasteData = null;
                ClipData decodeData = null;
                if (result instanceof ClipData) {
                    pasteData = (ClipData)result;
                    // With no app copy recorded, the system text is returned as a new one-item
                    // clip and remembered as the last system content.
                    if (TextUtils.isEmpty(sEmmCopyContent)) {
                        if ((pasteData != null) && (pasteData.getItemAt(0) != null) && !TextUtils.isEmpty(pasteData.getItemAt(0).getText())) {
                            decodeData = new ClipData(pasteData.getDescription(), new ClipData.Item(pasteData.getItemAt(0).getText()));
                            sLastSystemContent = pasteData.getItemAt(0).getText().toString();
                            Log.e(TAG, "----return sys content sLastSystemContent");
                        }
                    } else {
                        // Once app text is recorded, every paste here returns it, whatever the
                        // system clipboard now holds; this class only ever assigns it non-empty
                        // text.
                        decodeData = new ClipData(pasteData.getDescription(), new ClipData.Item(sEmmCopyContent));
                        Log.e(TAG, "----return sys content sEmmCopyContent");
                    }
                    // decodeData stays null when the system clip has no text, and the service's
                    // result is then returned as it is.
                    if (decodeData == null) {
                        EmmLogUtils.e(TAG, name + "----decodeData==null");
                    } else {
                        result = decodeData;
                    }
                }


                return result;
            }

            return method.invoke(proxy, args);
        }
    }

    public static void hookService(Context context) {
        mContext = context;

        IBinder ibinder = ServiceManager.getService("clipboard");
        if (ibinder != null) {// 说明有此clipboard服务存在，可以进行一次代理
            try {
                ServiceManager.setService("clipboard", (IBinder)
                    Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                        new ServiceHook(ibinder, "android.content.IClipboard", true, new ClipboardHookHandler())));
                Log.e(TAG, "ClipboardService is not null!");
            } catch (Exception e) {
                Log.e(TAG, "ClipboardService hook exception!");
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "ClipboardService hook failed!");

        }

        // Samsung devices also get SemClipboardHook, installed after the standard hook whether or
        // not that hook succeeded.
        if (isSamsung()) {
            SemClipboardHook.hookService(context);
        }
    }

    public static boolean isSamsung() {
        // A case-insensitive substring match on the trimmed manufacturer, so "Samsung" and
        // "samsung" both count.
        return getManufacturer().toLowerCase().contains("samsung");
    }


    public static void sharText(Context context, String title, String content) {
    }
}
