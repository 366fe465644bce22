/*
 * Gives web pages a way to read the text on the system clipboard as an asynchronous plugin action.
 * The clipboard is read on the main thread, and the first item of the primary clip is returned as
 * {"content": text}. The action returns a deferred response at once, so the result or error
 * arrives later through success or fail with the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONObject;

import taurus.Logger3;
import taurus.MainThreadHandler3;

public class ClipboardUtil extends Plugin {
    private static final String TAG = "ClipboardUtil";

    @PluginAction(async = true)
    public ActionResponse getData(final ActionRequest req) {
        // Clipboard access is posted to the main thread through the shared handler, so getData has
        // already returned by the time this runs.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A missing context or clipboard service is reported as error code 3 with a
                // message, and nothing is read.
                if (getContext() == null) {
                    fail(Plugin.buildErrorResult(3, "Failed to get context"), req.callbackId);
                    return;
                }

                ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) {
                    fail(Plugin.buildErrorResult(3, "Failed to get clipboard manager"), req.callbackId);
                    return;
                }

                // The empty-string default means an empty clipboard, a null clip or a non-text
                // first item all give {"content": ""} instead of an error.
                CharSequence text = "";
                if (cm.hasPrimaryClip()) {
                    ClipData clip = cm.getPrimaryClip();
                    if (clip != null) {
                        // Only the first item of the primary clip is read, and any other items are
                        // ignored.
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            text = item.getText();
                        }
                    }
                }

                JSONObject data = new JSONObject();
                try {
                    data.put("content", text);
                } catch (Exception e) {
                    // A put failure is only logged, and success is still sent with whatever the
                    // object holds.
                    Logger3.log("JsApi", TAG, e.getMessage());
                }
                success(data, req.callbackId);
            }
        });
        // The deferred response tells the runtime that the real answer will come through the
        // callback id.
        return ActionResponse.furtherResponse();
    }
}
