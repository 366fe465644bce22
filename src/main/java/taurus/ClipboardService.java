/*
 * Lets JS copy text to the system clipboard and read text from it through the calling activity.
 * copyToClipboard checks the activity, params and text in that order, then replaces the primary
 * clip with a plain-text clip. readFromClipboard takes the first item of the primary clip and
 * returns its text as {"value": ...}. Once routed, both return true and report any failure through
 * the callback.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class ClipboardService implements JsApiHandler {
    private static final String logTag = "ClipboardDataServiceImpl";
    private final String copyApiName = "copyToClipboard";
    private final String getApiName = "getFromClipboard";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(copyApiName, getApiName);
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        // Both names are matched ignoring case.
        if (copyApiName.equalsIgnoreCase(apiName)) {
            return copyToClipboard(apiRequest, callback);
        } else if (getApiName.equalsIgnoreCase(apiName)) {
            return readFromClipboard(apiRequest, callback);
        }
        return false;
    }

    private boolean readFromClipboard(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        Activity activity = apiRequest.getActivity();
        if (activity == null) {
            callback.respond("3");
            return true;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item is read; a missing or empty clip answers code "3", like every
            // other failure in this method.
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    // coerceToText turns a non-text item, such as a URI or an intent, into text,
                    // so the result is not limited to plain-text clips.
                    CharSequence sequence = item.coerceToText(activity);
                    if (sequence != null) {
                        JSONObject ret = new JSONObject();
                        // E.g. a clip holding "abc" answers {"value":"abc"}.
                        ret.put("value", sequence.toString());
                        callback.respond(ret);
                    } else {
                        WorkLog.logError(logTag, "sequence is null");
                        callback.respond("3");
                    }
                } else {
                    WorkLog.logError(logTag, "item is null");
                    callback.respond("3");
                }
            } else {
                WorkLog.logError(logTag, "data is null");
                callback.respond("3");
            }
        } else {
            WorkLog.logError(logTag, "ClipboardManager is null");
            callback.respond("3");
        }
        return true;
    }

    private boolean copyToClipboard(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        Activity activity = apiRequest.getActivity();
        if (activity == null) {
            callback.respond("3");
            return true;
        }
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return true;
        }
        WorkLog.logDebug(logTag, params.toString());
        String text = params.getString("text");
        // Only null or exactly empty text is rejected; whitespace-only text such as " " is still
        // copied.
        if (text == null || text.equals("")) {
            WorkLog.logDebug(logTag, "text is empty");
            callback.respond("2");
            return true;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // The clip label is "text"; setPrimaryClip replaces whatever was on the clipboard before.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        WorkLog.logDebug(logTag, "copy success");
        // Success carries no payload.
        callback.respond((JSONObject) null);
        return true;
    }
}
