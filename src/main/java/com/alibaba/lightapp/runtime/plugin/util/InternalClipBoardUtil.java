/*
 * Lets a web page put plain text on the system clipboard through an asynchronous plugin action.
 * The request's "content" argument is placed as the primary clip on the main thread. The action
 * returns a deferred response, and success or fail is sent later with the callback id.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import taurus.Logger3;
import taurus.MainThreadHandler3;

/**
 * clipboard util plugin
 */
public class InternalClipBoardUtil extends Plugin {
    @PluginAction(async = true)
    public ActionResponse setData(final ActionRequest req) {
        // Clipboard writes are posted to the main thread, so the result is sent through the
        // callback and not in the returned response.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try{
                    // A missing "content" argument becomes "", so the clipboard is set to empty
                    // text rather than failing.
                    String content = req.args.optString("content");

                    if (getContext() == null) {
                        fail(Plugin.buildErrorResult(3, "Failed to get context"), req.callbackId);
                        return;
                    }

                    ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        fail(Plugin.buildErrorResult(3, "Failed to get clipboard manager"), req.callbackId);
                        return;
                    }

                    // The clip always carries the fixed label "Label" and a single plain-text
                    // item.
                    ClipData clip = ClipData.newPlainText("Label", content);
                    cm.setPrimaryClip(clip);

                    success(req.callbackId);
                }catch (Throwable throwable){
                    Logger3.log("JsApi", null, "clipboard error:" + throwable.getMessage());
                    fail(throwable.getMessage(), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }
}
