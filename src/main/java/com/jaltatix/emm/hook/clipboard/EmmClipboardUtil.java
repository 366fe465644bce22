/*
 * Holds the clipboard text shared by the hook handlers: the text last copied inside this process
 * and the last text seen on the system clipboard. It also provides a manufacturer check.
 */
package com.jaltatix.emm.hook.clipboard;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 复制粘贴临时记录数据工具类.
 *
 */
public class EmmClipboardUtil {
    private final static String TAG = "EmmClipboardUtil";

    private static boolean copyPasteEnable = true;

    /**
     * volatile makes a write from one thread visible to the next reader. Each accessor is a single
     * read or write with no locking.
     */
    private static volatile String sEmmCopyContent = "";
    private static volatile String sLastSystemContent = "";

    public static String getEmmCopyContent() {
        return sEmmCopyContent;
    }

    public static String getLastSystemContent() {
        return sLastSystemContent;
    }

    public static void setEmmCopyContent(String content) {
        sEmmCopyContent = content;
        Log.e(TAG, "setEmmCopyContent");
    }

    public static void setLastSystemContent(String content) {
        sLastSystemContent = content;
    }

    public static void initHook(Context context) {
    }


    /**
     * 检测是否为三星手机
     *
     * @return 三星:true/非三星:false
     */
    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    /**
     * 设备产品厂家.
     *
     * @return 三星:samsung
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer becomes an empty string, so isSamsung returns false instead of
        // throwing.
        if (manufacturer == null) {
            manufacturer = "";
        }

        return manufacturer.trim();
    }

}
