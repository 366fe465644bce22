/*
 * Clipboard interception used only on Samsung devices; it keeps its state in EmmClipboardUtil
 * instead of local fields. While copy-paste is disabled, a copy records the app's text and sends
 * the last known system text to the service instead. A paste compares the system clipboard with
 * the last recorded system text. If they match, the app's own copy is returned. If they differ,
 * something outside copied new text, so that text is returned and becomes both the app text and
 * the last system text.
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

// 三星设备上的剪贴板服务代理
public class NewClipboardHook {

    private static final String TAG = "NewClipboardHook";

    private static Context mContext;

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

            boolean isEnable = EmmSDK.getDeviceManager().isCopyPasteEnable();
            // The policy is read on every call, so enabling copy-paste restores plain forwarding
            // at once.
            if (isEnable) {
                return method.invoke(proxy, args);
            }
            String name = method.getName();
            if ("setPrimaryClip".equals(name)) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof ClipData) {
                        ClipData clipData = (ClipData) args[i];
                        // getItemCount() > 0 is checked before getItemAt(0), and only clips whose
                        // first item has non-empty text are rewritten.
                        if ((clipData != null) && clipData.getItemCount() > 0 && (clipData.getItemAt(0) != null) && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {

                            Log.i(TAG, "ClipboardHookHandler setEmmCopyContent");
                            EmmClipboardUtil.setEmmCopyContent(clipData.getItemAt(0).getText().toString());

                            // A second item's text becomes the system text to keep; otherwise the
                            // value recorded earlier is reused.
                            if (clipData.getItemCount() > 1) {
                                if (clipData.getItemAt(1).getText() != null) {
                                    EmmClipboardUtil.setLastSystemContent(clipData.getItemAt(1).getText().toString());
                                    Log.i(TAG, "setPrimaryClip set sLastSystemContent");
                                }
                            }
                            ClipDescription clipDescription = clipData.getDescription();
                            // Example: items "abc" and "old" leave EmmClipboardUtil holding "abc"
                            // and "old", and the service receives a one-item clip with "old".
                            args[i] = new ClipData(clipDescription, new ClipData.Item(EmmClipboardUtil.getLastSystemContent()));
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
                    pasteData = (ClipData) result;
                    if (pasteData != null && pasteData.getItemAt(0) != null && !TextUtils.isEmpty(pasteData.getItemAt(0).getText())) {
                        String sysCopyContent = pasteData.getItemAt(0).getText().toString();
                        // 系统剪贴板内容未变化时，返回应用内复制的内容
                        if (TextUtils.equals(sysCopyContent, EmmClipboardUtil.getLastSystemContent())) {
                            Log.e(TAG, "getPrimaryClip ----------sLastSystemContent equal use sEmmCopyContent");
                            decodeData = new ClipData(pasteData.getDescription(), new ClipData.Item(EmmClipboardUtil.getEmmCopyContent()));
                        } else {
                            decodeData = new ClipData(pasteData.getDescription(), new ClipData.Item(pasteData.getItemAt(0).getText()));
                            EmmClipboardUtil.setLastSystemContent(sysCopyContent);
                            EmmClipboardUtil.setEmmCopyContent(sysCopyContent);
                            Log.e(TAG, "getPrimaryClip ---------- use sLastSystemContent");
                        }
                        // Runs on both branches, so after every paste with text the stored system
                        // value equals what the system clipboard held.
                        EmmClipboardUtil.setLastSystemContent(pasteData.getItemAt(0).getText().toString());
                        Log.e(TAG, "----return sys content sLastSystemContent");

                    } else {
                        // An empty system clip yields the app's copied text, which may itself be
                        // empty.
                        decodeData = new ClipData(pasteData.getDescription(), new ClipData.Item(EmmClipboardUtil.getEmmCopyContent()));
                        Log.e(TAG, "----return content use getEmmCopyContent");
                    }
                    // Whenever the service returns a ClipData, the caller gets this rebuilt
                    // one-item clip instead of the service's object.
                    result = decodeData;

                }
                return result;
            }

            return method.invoke(proxy, args);
        }


    }

    public static void hookService(Context context) {

        mContext = context;

        // The manufacturer check is made here, so on other devices hookService does nothing beyond
        // storing the context.
        if (EmmClipboardUtil.isSamsung()) {

            IBinder ibinder = ServiceManager.getService("clipboard");
            if (ibinder != null) {// 说明有此clipboard服务存在，可以进行一次代理
                try {
                    ServiceManager.setService("clipboard", (IBinder)
                            Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                                    new ServiceHook(ibinder, "android.content.IClipboard", true, new ClipboardHookHandler())));
                } catch (Exception e) {
                    EmmLogUtils.e("EmmSDK", TAG + " hookService Exception " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                EmmLogUtils.e("EmmSDK", TAG + " ClipboardService hook failed!");

            }
        }
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static void sharText(Context context, String title, String content) {
    }
}
