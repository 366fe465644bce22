/*
 * The Weex "clipboard" module: setString puts the text on the system clipboard, getString hands the
 * clipboard's text to the page ({result: success, data: text}, or result failed when the clipboard
 * holds no text).
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;

public class DDClipboardModule extends WXModule {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) AppContextHolder.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @JSMethod
    public void setString(String text) {
        ClipboardManager manager = clipboard();
        if (manager != null && text != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    @JSMethod
    public void getString(JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        ClipboardManager manager = clipboard();
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        if (text == null) {
            result.put("result", "failed");
        } else {
            result.put("result", "success");
            result.put("data", text.toString());
        }
        callback.invoke(result);
    }
}
